/*
 * Opens the GUI of one study in this JVM, runs commands such as gui, dump-visual and eval-visual
 * as the launched instances do, and drives the windows through Swing on the event dispatch thread.
 * The study comes from SimTreeProcess.batchStudy and is set once before all tests; the tests then
 * run in a fixed order and share the main window, so each step sees the tabs, chart settings and
 * nodes left by the one before. Helpers find components by walking the component tree, open
 * context menus with synthetic mouse events, and poll until the GUI has reacted. The last test
 * closes the main window, so it must stay last.
 */
package ikr.simtree.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ikr.simtree.SimTreeProcess;
import ikr.simtree.SimTree;
import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.commandline.CommandLine;
import ikr.simtree.commands.CommandDesc;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.StudyRootVFS;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The windows of one study, opened as the program opens them (commands run in this JVM through
 * SimTree and SimTreeLauncher), checked through Swing. The tests share the main window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuiTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void studyWithResults() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		StudyRootVFS.setStudyRoot(root.getAbsolutePath());
		Props.init(StudyRootVFS.getPropertiesFileName());
		Message.init();
	}

	// ---------------------------------------------------------------- helpers

	/** Runs a SimTree command line in this JVM, as the launched instances do. */
	static void simTree(String... args) throws Exception {
		// Parses the arguments into a command and its options and builds SimTree with them,
		// running the command here rather than in a subprocess.
		SimTreeContext sc = new SimTreeContext();
		CommandLine commandLine = new CommandLine(args);
		new SimTree(CommandDesc.factory(commandLine.getCommand()),
				Options.fromUnparsedOptions(commandLine.getUnparsedOptions(), OptionSourceEnum.COMMAND_LINE, sc), sc);
	}

	/**
	 * Runs the callable on the event dispatch thread and returns its result; invokeAndWait throws
	 * when called on that thread itself, so the direct call covers that case, and task.get passes
	 * back any exception the callable threw.
	 */
	static <T> T onEdt(Callable<T> callable) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return callable.call();
		}
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Polls the condition on the event dispatch thread every 100 ms, up to 300 times, so a GUI
	 * reaction has about 30 seconds before the test fails.
	 */
	static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (onEdt(() -> condition.getAsBoolean())) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Timeout waiting for " + what);
	}

	/**
	 * Collects every component of the given type at or below root, root included.
	 */
	static <T> List<T> find(Component root, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		if (type.isInstance(root)) {
			ret.add(type.cast(root));
		}
		// A JMenu keeps its items in its popup and not among its children, so they are reached
		// through getMenuComponents.
		if (root instanceof JMenu) {
			for (Component c : ((JMenu) root).getMenuComponents()) {
				ret.addAll(find(c, type));
			}
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				ret.addAll(find(c, type));
			}
		}
		return ret;
	}

	/**
	 * Disposed frames stay in Frame.getFrames, so only a displayable MainFrame counts; null means
	 * no main window is open.
	 */
	static MainFrame mainFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f.isDisplayable()) {
				return (MainFrame) f;
			}
		}
		return null;
	}

	/**
	 * The first tabbed pane of the main window holds the List, Dump, ChartData and Eval tabs.
	 */
	static JTabbedPane tabs() {
		return find(mainFrame(), JTabbedPane.class).get(0);
	}

	/**
	 * Returns an empty list while no main frame exists, so waitUntil can poll before the GUI has
	 * opened.
	 */
	static List<String> tabTitles() {
		List<String> ret = new ArrayList<String>();
		if (mainFrame() != null) {
			for (int i = 0; i < tabs().getTabCount(); i++) {
				ret.add(tabs().getTitleAt(i));
			}
		}
		return ret;
	}

	static int tabCount(String prefix) {
		return (int) tabTitles().stream().filter(t -> t.startsWith(prefix)).count();
	}

	/** Selects the last tab whose title starts with prefix and returns its panel. */
	static Component selectTab(String prefix) throws Exception {
		// Choosing the last match selects the newest of several tabs with the same prefix, such as
		// the second Dump tab.
		return onEdt(() -> {
			int index = -1;
			for (int i = 0; i < tabs().getTabCount(); i++) {
				if (tabs().getTitleAt(i).startsWith(prefix)) {
					index = i;
				}
			}
			tabs().setSelectedIndex(index);
			return tabs().getComponentAt(index);
		});
	}

	/**
	 * Only visible rows are listed, so collapsed children are missing until their parent is
	 * expanded.
	 */
	static List<String> rows(JTree tree) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			ret.add(tree.getPathForRow(i).getLastPathComponent().toString());
		}
		return ret;
	}

	/**
	 * Returns the first row containing part and fails the test when none does.
	 */
	static int row(JTree tree, String part) {
		List<String> rows = rows(tree);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(part)) {
				return i;
			}
		}
		fail(part + " not in " + rows);
		return -1;
	}

	/** Right-clicks a row of the tree and returns the popup menu that opens. */
	static JPopupMenu contextMenu(JTree tree, String part) throws Exception {
		// A right-button press flagged as a popup trigger is dispatched at the row, then all
		// windows are searched for the popup menu that became visible; null means none opened.
		return onEdt(() -> {
			Rectangle r = tree.getRowBounds(row(tree, part));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			for (Window w : Window.getWindows()) {
				for (JPopupMenu popup : find(w, JPopupMenu.class)) {
					if (popup.isVisible()) {
						return popup;
					}
				}
			}
			return null;
		});
	}

	/** Presses the menu item with this text, as the item listeners expect. */
	static void press(JPopupMenu popup, String text) {
		// The item gets a left-button press, which is what its listeners react to; the popup is
		// then hidden, so each later action needs a fresh context menu.
		for (JMenuItem item : find(popup, JMenuItem.class)) {
			if (item.getText().equals(text)) {
				item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
				popup.setVisible(false);
				return;
			}
		}
		fail(text + " not in the menu");
	}

	static List<String> menuTexts(JPopupMenu popup) {
		List<String> ret = new ArrayList<String>();
		for (JMenuItem item : find(popup, JMenuItem.class)) {
			ret.add(item.getText());
		}
		return ret;
	}

	/** Presses "Add values to n" in a list node's menu and returns the dialog that opens. */
	static JDialog openParameterDialog(JPopupMenu popup) throws Exception {
		// The dialog is modal, so the menu item is pressed without waiting for it.
		SwingUtilities.invokeLater(() -> press(popup, "Add values to n"));
		waitUntil("the parameter dialog", () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isVisible()));
		return onEdt(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()).findFirst().get());
	}

	/**
	 * Whitespace runs are collapsed to single spaces so phrases like "X Axis n" match however the
	 * pane lays them out.
	 */
	static String chartData() throws Exception {
		return onEdt(() -> {
			JEditorPane pane = find(selectTab("ChartData"), JEditorPane.class).get(0);
			return pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("\\s+", " ");
		});
	}

	// ---------------------------------------------------------------- tests

	@Test
	@Order(1)
	void guiShowsTheStudyTreeAndTheLinesOfANode() throws Exception {
		// The gui command opens the main window, whose List tab appears once it is ready.
		simTree("gui");
		waitUntil("the list tab", () -> tabTitles().contains("List"));
		JTree tree = onEdt(() -> find(selectTab("List"), JTree.class).get(0));
		List<String> rows = onEdt(() -> rows(tree));
		// Root, two load rows and four n rows give seven rows; row 1 is load 0.5 and row 2 its n 1
		// child, whose flags show final results and batches.
		assertEquals(7, rows.size(), rows.toString());
		assertTrue(rows.get(1).contains("load&nbsp;&nbsp;&nbsp;&nbsp;0.5"), rows.toString());
		assertTrue(rows.get(2).contains("n&nbsp;&nbsp;&nbsp;&nbsp;1") && rows.get(2).contains("[F - - B - - - - ]"), rows.toString());
		onEdt(() -> {
			tree.setSelectionRow(row(tree, "0.7"));
			// Row 6 is the last n row, under load 0.7, and selecting it prints that node's list
			// line into the message area.
			tree.setSelectionRow(6);
			return null;
		});
		String messages = onEdt(() -> find(mainFrame(), JTextArea.class).get(0).getText());
		assertTrue(messages.contains("F - - B - - - -  [load 0.7] [n 2]"), messages);
	}

	@Test
	@Order(2)
	void listNodeMenuAddsToChartAndDumps() throws Exception {
		JTree tree = onEdt(() -> find(selectTab("List"), JTree.class).get(0));
		// The first row containing n 2 is the one under load 0.5, which is why the dump below
		// names [load 0.5] [n 2].
		JPopupMenu popup = contextMenu(tree, "n&nbsp;&nbsp;&nbsp;&nbsp;2");
		List<String> texts = onEdt(() -> menuTexts(popup));
		assertTrue(texts.containsAll(Arrays.asList("as X Axis value", "as Y Axis value", "as constraint", "as family value",
				"Add values to n", "Dump final results", "Dump [001]")), texts.toString());
		onEdt(() -> {
			press(popup, "as X Axis value");
			return null;
		});
		waitUntil("the chart data tab", () -> tabCount("ChartData") == 1);
		assertTrue(chartData().contains("X Axis n"), chartData());
		// The previous popup was hidden by press, so the menu is opened again on the same row.
		JPopupMenu popup2 = contextMenu(onEdt(() -> find(selectTab("List"), JTree.class).get(0)), "n&nbsp;&nbsp;&nbsp;&nbsp;2");
		onEdt(() -> {
			press(popup2, "as constraint");
			return null;
		});
		assertTrue(chartData().contains("Constraints [n 2]"), chartData());
		JPopupMenu popup3 = contextMenu(onEdt(() -> find(selectTab("List"), JTree.class).get(0)), "n&nbsp;&nbsp;&nbsp;&nbsp;2");
		onEdt(() -> {
			press(popup3, "Dump [001]");
			return null;
		});
		waitUntil("the dump tab", () -> tabCount("Dump") == 1);
		JTree dump = onEdt(() -> find(selectTab("Dump"), JTree.class).get(0));
		List<String> rows = onEdt(() -> rows(dump));
		assertEquals("[load 0.5] [n 2] [Batches 001]", rows.get(0));
	}

	@Test
	@Order(3)
	void dumpNodeSetsResultPathAndCreateChartDrawsIt() throws Exception {
		// The command adds a second Dump tab for load 0.7, n 1, whose mean is 0.7 + 1 = 1.7.
		simTree("dump-visual", "--sp", "load", "0.7", "--sp", "n", "1");
		waitUntil("the second dump tab", () -> tabCount("Dump") == 2);
		JTree dump = onEdt(() -> find(selectTab("Dump"), JTree.class).get(0));
		onEdt(() -> {
			// getRowCount grows as rows expand, so the loop also opens the rows it has just
			// revealed.
			for (int i = 0; i < dump.getRowCount(); i++) {
				dump.expandRow(i);
			}
			return null;
		});
		assertTrue(onEdt(() -> rows(dump)).contains("Mean = 1.7 (double)"));
		JPopupMenu popup = contextMenu(dump, "Mean = 1.7");
		onEdt(() -> {
			press(popup, "as Y Axis value");
			return null;
		});
		assertTrue(chartData().contains("Queue:Waiting:Mean"), chartData());
		JButton create = onEdt(() -> find(selectTab("ChartData"), JButton.class).stream()
				.filter(b -> b.getText().equals("Create chart")).findFirst().get());
		assertTrue(onEdt(() -> create.isEnabled()));
		onEdt(() -> {
			create.doClick();
			return null;
		});
		waitUntil("the chart tab", () -> tabCount("Eval") == 1);
		// The chart keeps the settings made in earlier tests and draws one trace of two points,
		// whose top value 2.7 is the largest mean in the study, at load 0.7 and n 2.
		List<ITrace2D> traces = onEdt(() -> new ArrayList<ITrace2D>(find(selectTab("Eval"), Chart2D.class).get(0).getTraces()));
		assertEquals(1, traces.size());
		assertEquals(2, traces.get(0).getSize());
		assertEquals(2.7, traces.get(0).getMaxY(), 1e-9);
	}

	@Test
	@Order(4)
	void evalVisualDrawsOneTracePerFamily() throws Exception {
		// Column 2 (n) is the family column, so its two values give two traces, and column 0
		// (load) titles the X axis.
		simTree("eval-visual", "--cd", "0", "sp", "load", "--cd", "1", "rp", "Queue:Waiting:Mean", "--cd", "2", "sp", "n",
				"--graph-writer", "family", "2");
		waitUntil("the second chart tab", () -> tabCount("Eval") == 2);
		Chart2D chart = onEdt(() -> find(selectTab("Eval"), Chart2D.class).get(0));
		List<ITrace2D> traces = onEdt(() -> new ArrayList<ITrace2D>(chart.getTraces()));
		assertEquals(2, traces.size());
		assertEquals("load", onEdt(() -> chart.getAxisX().getAxisTitle().getTitle()));
	}

	@Test
	@Order(5)
	void parameterDialogAddsValuesAndRefreshesTheList() throws Exception {
		// Opened from an n row, the dialog fixes the parameter name to n and disables the type
		// choice; only the value field is filled in.
		JDialog dialog = openParameterDialog(contextMenu(onEdt(() -> find(selectTab("List"), JTree.class).get(0)), "n&nbsp;&nbsp;&nbsp;&nbsp;1"));
		onEdt(() -> {
			List<JTextField> fields = find(dialog, JTextField.class);
			assertEquals("n", fields.get(0).getText());
			assertFalse(fields.get(0).isEditable());
			assertFalse(find(dialog, JComboBox.class).get(0).isEnabled());
			fields.get(1).setText("3");
			find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Ok")).findFirst().get().doClick();
			return null;
		});
		waitUntil("the refreshed list", () -> {
			List<JTree> trees = find(tabs().getComponentAt(0), JTree.class);
			// Value 3 is added under both loads, so the list grows from seven to nine rows.
			return !trees.isEmpty() && rows(trees.get(0)).size() == 9;
		});
		assertTrue(new File(StudyRootVFS.getStudyRoot(), "Results/ParaF__load__0.7/ParaI__n__3").isDirectory());

		// Closed by its window frame, even after a value was typed, the dialog adds nothing and the
		// menu item returns.
		JPopupMenu popup2 = contextMenu(onEdt(() -> find(tabs().getComponentAt(0), JTree.class).get(0)), "n&nbsp;&nbsp;&nbsp;&nbsp;1");
		JDialog frameClosed = openParameterDialog(popup2);
		onEdt(() -> {
			find(frameClosed, JTextField.class).get(1).setText("4");
			frameClosed.dispatchEvent(new WindowEvent(frameClosed, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitUntil("the menu item to return", () -> !popup2.isVisible());
		// The wait gives a late refresh time to show up before the row count is checked again.
		Thread.sleep(1000);
		assertEquals(9, (int) onEdt(() -> rows(find(tabs().getComponentAt(0), JTree.class).get(0)).size()));
		assertFalse(new File(StudyRootVFS.getStudyRoot(), "Results/ParaF__load__0.7/ParaI__n__4").exists());
		assertTrue(MainFrame.isGUIRunning());
	}

	@Test
	@Order(6)
	void closedTabsGoAwayAndClosingTheWindowEndsTheGui() throws Exception {
		// Each tab's close button sits in its tab component, so clicking it removes the selected
		// Dump tab.
		int dumps = onEdt(() -> tabCount("Dump"));
		onEdt(() -> {
			selectTab("Dump");
			int index = tabs().getSelectedIndex();
			find(tabs().getTabComponentAt(index), JButton.class).get(0).doClick();
			return null;
		});
		assertEquals(dumps - 1, (int) onEdt(() -> tabCount("Dump")));
		assertTrue(MainFrame.isGUIRunning());
		onEdt(() -> {
			// A closing event on the main window ends the GUI, which isGUIRunning reports right
			// after the call returns.
			mainFrame().dispatchEvent(new WindowEvent(mainFrame(), WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(MainFrame.isGUIRunning());
	}
}
