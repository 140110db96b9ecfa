/*
 * Starts the standalone result viewer on a small result file in a temporary directory, waits for
 * its window, then checks the frame title, the tab title and the labels of the fully expanded
 * result tree. Swing components are only read inside onEdt, which runs the lambda on the event
 * thread.
 */
package ikr.simtree.gui;

import static ikr.simtree.gui.GuiTest.find;
import static ikr.simtree.gui.GuiTest.mainFrame;
import static ikr.simtree.gui.GuiTest.onEdt;
import static ikr.simtree.gui.GuiTest.rows;
import static ikr.simtree.gui.GuiTest.tabTitles;
import static ikr.simtree.gui.GuiTest.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ikr.simtree.STResultViewer;
import ikr.simtree.SimTreeProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** java ikr.simtree.STResultViewer, in a JVM of its own (no study root). */
class StandaloneViewerTest {

	@TempDir
	Path tmp;

	@Test
	void viewerShowsTheResultTree() throws Exception {
		Path file = tmp.resolve("FinalResults.log");
		Files.writeString(file, SimTreeProcess.result(1.5, 3));
		STResultViewer.main(new String[] {"--result-file-name", file.toString(), "--result-path", "w", "Queue:Waiting"});
		// The window appears after main returns, so the test polls until both the frame and
		// exactly one tab exist.
		waitUntil("the viewer window", () -> mainFrame() != null && tabTitles().size() == 1);
		assertEquals("Standalone Viewer", onEdt(() -> mainFrame().getTitle()));
		assertTrue(tabTitles().get(0).startsWith("Dump"));
		List<String> rows = onEdt(() -> {
			JTree tree = find(mainFrame(), JTree.class).get(0);
			// getRowCount is read again on each pass, so rows added by an expansion are expanded
			// too, down to the leaves.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			return rows(tree);
		});
		// The root is labelled with the file path, and both values from result(1.5, 3) are shown
		// as doubles, so 3 becomes 3.0.
		assertEquals(List.of("Content of " + file, "Queue", "Waiting", "Mean = 1.5 (double)", "Max = 3.0 (double)"), rows);
	}
}
