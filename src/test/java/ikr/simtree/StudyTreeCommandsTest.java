/*
 * Runs the commands that build and inspect a study tree through the launcher: prepare, add, list,
 * remove, clean, unlock and saved configurations, plus the help overview and option checking. Most
 * tests start from treeWithFourNodes, with load 0.5/0.7 and n 1/2, and check either the
 * directories below Results or the output of list. The list helper prints nodes in a fixed
 * name=value format so whole outputs can be compared exactly. Error cases are checked through the
 * exit code and the message on standard error.
 */
package ikr.simtree;

import static ikr.simtree.SimTreeProcess.prepared;
import static ikr.simtree.SimTreeProcess.run;
import static ikr.simtree.SimTreeProcess.runWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study-tree commands and the help overview, run through the launcher. */
class StudyTreeCommandsTest {

	@TempDir
	Path tmp;

	/**
	 * Prints each node as "name=value " per parameter, for example "load=0.5 n=1 " with a trailing
	 * space, which the exact comparisons below include.
	 */
	private static final String PLAIN = "%%spname%%=%%value%% ";

	/**
	 * Two load values times two n values give four nodes; the long option name is used once to
	 * check it equals --sp.
	 */
	private File treeWithFourNodes() throws Exception {
		File root = prepared(tmp);
		SimTreeProcess p = run(root, "add", "--sp", "load", "float", "0.5", "0.7", "--simulation-parameter", "n", "int", "1", "2");
		assertEquals(0, p.rc, p.toString());
		return root;
	}

	/**
	 * Prepends "list --pf PLAIN" to the extra arguments and fails the test on a nonzero exit code.
	 */
	private static String list(File root, String... extra) throws Exception {
		String[] args = new String[3 + extra.length];
		args[0] = "list";
		args[1] = "--pf";
		args[2] = PLAIN;
		System.arraycopy(extra, 0, args, 3, extra.length);
		SimTreeProcess p = run(root, args);
		assertEquals(0, p.rc, p.toString());
		return p.out;
	}

	@Test
	void helpOverviewNamesTheCommands() throws Exception {
		SimTreeProcess p = run(tmp.toFile(), "help");
		assertEquals(0, p.rc);
		// Only the presence of each command name in the overview is checked, not the layout.
		for (String command : new String[] {"prepare", "add", "list", "simulate", "collect", "eval", "control"}) {
			assertTrue(p.out.contains(command), command);
		}
	}

	@Test
	void commandHelpListsUsageAndOptions() throws Exception {
		SimTreeProcess p = run(tmp.toFile(), "simulate", "--help");
		assertEquals(0, p.rc);
		assertTrue(p.out.contains("Usage: SimTree simulate"), p.out);
		assertTrue(p.out.contains("--simulation-binary, --sb"), p.out);
		assertTrue(p.out.contains("One of the following options"), p.out);
		// --child does not appear in the help for simulate.
		assertFalse(p.out.contains("--child"), p.out);
	}

	@Test
	void unknownCommandGivesErrorAndOverview() throws Exception {
		SimTreeProcess p = run(tmp.toFile(), "bogus");
		assertTrue(p.err.contains("Invalid command bogus"), p.err);
		assertTrue(p.out.contains("The following commands are defined"), p.out);
	}

	@Test
	void checkPassesWithAssertionsEnabled() throws Exception {
		// -ea through SIMTREE_JAVA_OPTS turns on Java assertions, so check fails if any assert in
		// its path fails.
		SimTreeProcess p = runWith(tmp.toFile(), Map.of("SIMTREE_JAVA_OPTS", "-ea"), "check");
		assertEquals(0, p.rc, p.toString());
	}

	@Test
	void prepareCreatesTheStudyTree() throws Exception {
		File root = tmp.resolve("study").toFile();
		root.mkdir();
		// exec removes any inherited SIMTREE_STUDYROOT, so here the variable alone points prepare
		// at the study while the working directory is its parent.
		SimTreeProcess p = runWith(tmp.toFile(), Map.of("SIMTREE_STUDYROOT", root.getPath()), "prepare");
		assertEquals(0, p.rc, p.toString());
		assertTrue(new File(root, "MetaData/Hooks").isDirectory());
		assertTrue(new File(root, "MetaData/simtree.properties").isFile());
		assertTrue(new File(root, "Results").isDirectory());
		assertTrue(new File(root, "Temp").isDirectory());
		// Other commands need the prepared tree.
		SimTreeProcess unprepared = run(tmp.resolve("study").resolve("Results").toFile(), "list");
		assertNotEquals(0, unprepared.rc);
	}

	@Test
	void addAndList() throws Exception {
		File root = treeWithFourNodes();
		assertTrue(new File(root, "Results/ParaF__load__0.7/ParaI__n__2").isDirectory());
		SimTreeProcess p = run(root, "list");
		// A fresh node shows the E flag and no other, one line per node, four in all.
		assertTrue(p.out.contains("- E - - - - - -  [load 0.5] [n 1]"), p.out);
		assertEquals(4, p.out.lines().count(), p.out);
		// Values of an existing parameter are combined with all other values.
		run(root, "add", "--sp", "n", "3");
		assertTrue(list(root).contains("load=0.7 n=3"));
		// By position: the first element is a value of the first parameter.
		run(root, "add", "--simulation-parameter-path", "0.9");
		assertEquals("load=0.9 n=1 \nload=0.9 n=2 \nload=0.9 n=3 \n", list(root, "--spp", "0.9"));
	}

	@Test
	void addRejectsNewParameterWithoutType() throws Exception {
		File root = prepared(tmp);
		// An unknown parameter name without a type such as float or int is refused.
		SimTreeProcess p = run(root, "add", "--sp", "load", "0.5");
		assertNotEquals(0, p.rc);
		assertTrue(p.err.contains("Type required for new simulation parameter"), p.err);
	}

	@Test
	void removeSelectedValues() throws Exception {
		File root = treeWithFourNodes();
		// Removing load 0.7 deletes its directory with both n nodes below it.
		SimTreeProcess p = run(root, "remove", "--sp", "load", "0.7", "--force-all-values");
		assertEquals(0, p.rc, p.toString());
		assertFalse(new File(root, "Results/ParaF__load__0.7").exists());
		assertEquals("load=0.5 n=1 \nload=0.5 n=2 \n", list(root));
	}

	@Test
	void cleanKeepsForeignFilesUnlessForced() throws Exception {
		File root = treeWithFourNodes();
		File node = new File(root, "Results/ParaF__load__0.5/ParaI__n__1");
		File foreign = new File(node, "notes.txt");
		Files.writeString(foreign.toPath(), "x");
		// A plain clean of all values leaves files it does not know, like notes.txt.
		run(root, "clean", "--fav");
		assertTrue(foreign.exists());
		SimTreeProcess p = run(root, "clean", "--sp", "n", "1", "--fav", "--force-delete-foreign-files");
		// n 1 matches under both loads, so two value sets are cleaned; the node directory itself
		// stays.
		assertTrue(p.err.contains("Results for 2 simulation parameter value sets cleaned"), p.err);
		assertFalse(foreign.exists());
		assertTrue(node.isDirectory());
	}

	@Test
	void unlockRemovesLockFiles() throws Exception {
		File root = treeWithFourNodes();
		File lock = new File(root, "Results/ParaF__load__0.5/ParaI__n__2/simtree.lock");
		Files.writeString(lock.toPath(), "");
		// The lock file alone makes list show L for that node, and unlock reports one value set.
		assertTrue(run(root, "list").out.contains("- - L - - - - -  [load 0.5] [n 2]"));
		SimTreeProcess p = run(root, "unlock", "--fav");
		assertTrue(p.err.contains("1 simulation parameter value sets unlocked"), p.err);
		assertFalse(lock.exists());
	}

	@Test
	void saveConfigIsUsedByLaterRuns() throws Exception {
		File root = treeWithFourNodes();
		// --save-config stores the print format in simtree.conf, and later list runs use it
		// without the option.
		assertEquals(0, run(root, "list", "--pf", "%%value%%/", "--save-config").rc);
		assertTrue(Files.readString(new File(root, "MetaData/simtree.conf").toPath()).contains("print-format"));
		assertTrue(run(root, "list").out.contains("0.5/1/"));
		// A second save would overwrite and is refused; replace does it.
		assertNotEquals(0, run(root, "list", "--pf", "x", "--save-config").rc);
		assertEquals(0, run(root, "list", "--pf", "%%value%%:", "--replace-config").rc);
		assertTrue(run(root, "list").out.contains("0.5:1:"));
		// With --idc the saved format is not applied and the default line with [load 0.5] returns.
		assertTrue(run(root, "list", "--idc").out.contains("[load 0.5]"));
	}

	@Test
	void loadConfigAppliesSavedParameters() throws Exception {
		File root = treeWithFourNodes();
		// A named save writes simtree-one.conf, and --load-config one later applies its two
		// parameter selections.
		assertEquals(0, run(root, "list", "--sp", "load", "0.7", "--sp", "n", "2", "--save-config", "one").rc);
		assertTrue(new File(root, "MetaData/simtree-one.conf").isFile());
		assertEquals("load=0.7 n=2 \n", list(root, "--load-config", "one"));
		// Loading a configuration that was never saved fails.
		assertNotEquals(0, run(root, "list", "--load-config", "none").rc);
	}

	@Test
	void optionNotAllowedForCommand() throws Exception {
		File root = treeWithFourNodes();
		SimTreeProcess p = run(root, "list", "--batches", "3");
		// A forbidden option makes the launcher exit with 255.
		assertEquals(255, p.rc);
		assertTrue(p.err.contains("Option --batches: Option not allowed for command list"), p.err);
	}

	@Test
	void requiredOptionsAreChecked() throws Exception {
		File root = treeWithFourNodes();
		// Without --sb, simulate names the missing required option; without slot options it asks
		// for one of the two kinds.
		SimTreeProcess p = run(root, "simulate", "--lps", "1", "--batches", "2");
		assertTrue(p.err.contains("Option --simulation-binary: Option required for command simulate"), p.err);
		p = run(root, "simulate", "--sb", "sim", "--batches", "2");
		assertTrue(p.err.contains("One of the options --local-process-slots --remote-process-slots is required"), p.err);
	}
}
