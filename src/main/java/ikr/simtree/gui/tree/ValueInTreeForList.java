package ikr.simtree.gui.tree;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandDesc;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.commands.CommandVariantEnum;
import ikr.simtree.gui.AddToChartMenuGenerator;
import ikr.simtree.gui.chart.ChartDataCollectorFactory;
import ikr.simtree.gui.dialogs.SimParaDialog;
import ikr.simtree.launch.SimTreeCallbackHandler;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.launch.SimTreeEventEnum;
import ikr.simtree.launch.SimTreeLauncher;
import ikr.simtree.options.ColumnDefinitionOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaFragments;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * The value of one node of the list tree. Nodes built for a listed parameter value set keep their
 * list lines, their parameter path and the results they hold; inner nodes and the root keep null.
 * Their context menu offers to chart their parameter, to add values to it and to dump results.
 */
public class ValueInTreeForList extends ValueInTree {

	/** Label of the entry that dumps the final results */
	private static final String DUMP_FINAL = "Dump final results";
	/** Label prefix of the entries that dump one batch or drop */
	private static final String DUMP_PREFIX = "Dump ";
	/** Label prefix of the entry that adds values to the parameter of the node */
	private static final String ADD_VALUES_PREFIX = "Add values to ";

	/** The lines plain list prints for this node, or null */
	private final Strings lines;
	/** The parameter path of this node, or null */
	private final SimParaPath simParaPath;
	/** Whether the final results file exists */
	private final boolean finalResultFileExist;
	/** The batches or drops this node holds, as --batches or --drops parse them, or null */
	private final Strings resultNames;

	//--------------------------------------------------------------------------
	/** Constructor
	 * @param valueString the label
	 * @param lines the list lines of this node, or null
	 * @param simParaPath the parameter path of this node, or null
	 * @param finalResultFileExist whether the final results file exists
	 * @param resultNames the batches or drops of this node, or null
	 * @param sc the context
	 */
	public ValueInTreeForList(final String valueString, final Strings lines, final SimParaPath simParaPath,
			final boolean finalResultFileExist, final Strings resultNames, final SimTreeContext sc) {
		super(valueString, sc);
		this.lines = lines;
		this.simParaPath = simParaPath;
		this.finalResultFileExist = finalResultFileExist;
		this.resultNames = resultNames;
	}

	//--------------------------------------------------------------------------
	/**
	 * Shows the list lines of this node in the message area.
	 */
	public void onNodeSelected() {
		if (lines != null) {
			for (String line : lines) {
				Message.evalResultOut(line);
			}
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Nodes with a parameter path offer "Add to chart" for their simulation parameter, an entry to
	 * add values to it, and one dump entry per result they hold.
	 */
	public void addNodeSpecificContextMenuItems(final JPopupMenu popupMenu, final Font font, final TreePath treePath)
			throws SimTreeException {
		if (simParaPath == null) {
			return;
		}
		final SimPara simPara = simParaPath.get(simParaPath.size() - 1);
		AddToChartMenuGenerator.addChartContextMenuItems(popupMenu, font, new ChartMouseAdapter(simPara), true);
		popupMenu.addSeparator();
		popupMenu.add(createItem(ADD_VALUES_PREFIX + simPara.getParaName(), font, () -> addValues(simPara)));
		if (!finalResultFileExist && resultNames.size() == 0) {
			return;
		}
		popupMenu.addSeparator();
		if (finalResultFileExist) {
			popupMenu.add(createItem(DUMP_FINAL, font, () -> startDump(null, null)));
		}
		final OptionEnum resultOption =
				(ResultsTreeState.getSimulationMethod(false, sc) == SimulationMethodEnum.INDEPENDENT_REPLICATION) ?
						OptionEnum.DROPS : OptionEnum.BATCHES;
		for (String resultName : resultNames) {
			popupMenu.add(createItem(DUMP_PREFIX + resultName, font, () -> startDump(resultOption, resultName)));
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * A menu item that runs the action when pressed, as the other tree menu items react.
	 */
	private static JMenuItem createItem(final String label, final Font font, final Runnable action) {
		final JMenuItem item = new JMenuItem(label);
		item.setFont(font);
		item.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				action.run();
			}
		});
		return item;
	}

	//--------------------------------------------------------------------------
	/**
	 * Starts dump-visual for this node, restricted to its parameter values; without a result
	 * option it dumps the final results.
	 */
	private void startDump(final OptionEnum resultOption, final String resultName) {
		final SimTreeLauncher launcher = new SimTreeLauncher(new CommandDesc(CommandEnum.DUMP, CommandVariantEnum.VISUAL));
		for (SimPara simPara : simParaPath) {
			launcher.addOption(OptionEnum.SIMULATION_PARAMETER, simPara.getParaName(), simPara.getTypeName(), simPara.getStringValue());
		}
		if (resultOption != null) {
			launcher.addOption(resultOption, resultName);
		}
		launcher.startInstance();
	}

	//--------------------------------------------------------------------------
	/**
	 * Prompts for new values of the parameter, runs add with them and then shows the list again.
	 * An entry that is not valid, as from a dialog closed by its window frame, counts as Cancel.
	 */
	private void addValues(final SimPara simPara) {
		final SimParaFragments entered = new SimParaDialog(new SimParaFragments(simPara.getParaName(), simPara.getParaType())).getEnteredValue();
		if (entered == null || !entered.isValid()) {
			return;
		}
		final SimTreeLauncher launcher = new SimTreeLauncher(new CommandDesc(CommandEnum.ADD, null));
		launcher.addOption(OptionEnum.SIMULATION_PARAMETER, entered.getSimParaName(), entered.getSimParaType().typeName, entered.getValueStrings());
		launcher.getSimTreeContext().addCallbackHandler(new SimTreeCallbackHandler() {
			public void onSimTreeEvent(SimTreeEventEnum simTreeEvent) {
				new SimTreeLauncher(new CommandDesc(CommandEnum.LIST, CommandVariantEnum.VISUAL)).startInstance();
			}
		});
		launcher.startInstance();
	}

	//--------------------------------------------------------------------------
	/**
	 * Passes the simulation parameter of this node to the current chart data collector, as axis
	 * or family column, or as constraint with its value.
	 */
	private static class ChartMouseAdapter extends MouseAdapter {
		/** The simulation parameter of the node */
		private final SimPara simPara;

		public ChartMouseAdapter(final SimPara simPara) {
			this.simPara = simPara;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			final String menuText = ((JMenuItem)e.getSource()).getText();
			final ColumnDefinitionOption.ColKindEnum kind = ColumnDefinitionOption.ColKindEnum.SIMULATION_PARAMETER;
			if (menuText.equals(AddToChartMenuGenerator.CHART_ADD_X)) {
				ChartDataCollectorFactory.getCurrentChartDataCollector().setxAxisString(kind, simPara.getParaName());
			} else if (menuText.equals(AddToChartMenuGenerator.CHART_ADD_Y)) {
				ChartDataCollectorFactory.getCurrentChartDataCollector().setyAxisString(kind, simPara.getParaName());
			} else if (menuText.equals(AddToChartMenuGenerator.CHART_ADD_F)) {
				ChartDataCollectorFactory.getCurrentChartDataCollector().setFamilyString(kind, simPara.getParaName());
			} else if (menuText.equals(AddToChartMenuGenerator.CHART_ADD_CONSTRAINT)) {
				ChartDataCollectorFactory.getCurrentChartDataCollector().addSPConstraint(simPara);
			}
		}
	}
}
