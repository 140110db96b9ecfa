/*
 * Builds a batch-means study in a temporary directory, points the study root and properties at it,
 * then queries the cached Results/ state held statically in ResultsTreeState. A scan that threw is
 * done again once the bad node is removed. After stateSimulationParametersWereModified, a switch
 * to independent replications is detected. The cache is reset before each read that should see new
 * files.
 */
package ikr.simtree.vfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ikr.simtree.SimTreeProcess;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cached state of Results/ in one program run, as list-visual and the GUI keep it. */
class ResultsTreeStateTest {

	@TempDir
	Path tmp;

	@Test
	void failedScanAndChangedMethodAreScannedAgain() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// The properties file name comes from the study root, so the root is set first.
		StudyRootVFS.setStudyRoot(root.getAbsolutePath());
		Props.init(StudyRootVFS.getPropertiesFileName());
		SimTreeContext sc = new SimTreeContext();
		// The four nodes are every pairing of load 0.5 and 0.7 with n 1 and 2.
		String[] nodes = {"ParaF__load__0.5/ParaI__n__1/", "ParaF__load__0.5/ParaI__n__2/", "ParaF__load__0.7/ParaI__n__1/",
				"ParaF__load__0.7/ParaI__n__2/"};
		assertEquals(SimulationMethodEnum.BATCH_MEAN, ResultsTreeState.getSimulationMethod(true, sc));

		// A drop beside the batches of the last node stops the scan there.
		SimTreeProcess.write(root, nodes[3] + "Seed01/Drop.log", SimTreeProcess.result(1, 2));
		// Marks the cache stale so the next read rescans and finds Drop.log.
		ResultsTreeState.stateSimulationParametersWereModified();
		// The last node now holds both Batches and Seed01, and the scan throws.
		assertThrows(SimTreeException.class, () -> ResultsTreeState.getCurrentTreeContent(sc));
		delete(new File(root, "Results/" + nodes[3] + "Seed01"));
		// The failed scan was not kept, so removing Seed01 gives all four nodes.
		assertEquals(4, ResultsTreeState.getCurrentTreeContent(sc).size());

		// All results made again by independent replications.
		for (String node : nodes) {
			delete(new File(root, "Results/" + node + "Batches"));
			SimTreeProcess.write(root, node + "Seed01/Drop.log", SimTreeProcess.result(1, 2));
		}
		ResultsTreeState.stateSimulationParametersWereModified();
		assertEquals(SimulationMethodEnum.INDEPENDENT_REPLICATION, ResultsTreeState.getSimulationMethod(true, sc));
	}

	/**
	 * Deletes the files of one directory and then the directory itself; it works only on a
	 * directory with no subdirectories.
	 */
	private static void delete(File dir) throws Exception {
		for (File f : dir.listFiles()) {
			Files.delete(f.toPath());
		}
		Files.delete(dir.toPath());
	}
}
