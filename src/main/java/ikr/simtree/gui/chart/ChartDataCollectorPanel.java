/*
 * Collects an X axis, a Y axis, an optional family and a list of simulation-parameter constraints
 * for a chart, shows them as HTML, and launches an EVAL run that draws the chart. Every setter and
 * delete button changes its field and then calls updateEditorPane and setButtonStatus, so the
 * display and button states keep following the fields. createChart turns the fields into launcher
 * options and merges repeated constraints on one parameter into a single value list.
 */
package ikr.simtree.gui.chart;

import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandDesc;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.commands.CommandVariantEnum;
import ikr.simtree.graphwriter.GraphWriterEnum;
import ikr.simtree.gui.TabPanel;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.launch.SimTreeLauncher;
import ikr.simtree.options.ColumnDefinitionOption.ColKindEnum;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimPara.FormatEnum;
import ikr.simtree.simpara.SimParaPath;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This TabPanel is a singleton Panel to collect data for static Charts. 
 * 
 */
public class ChartDataCollectorPanel extends TabPanel {

	/** Displays information components for ChartDataCollectorPanel */
	private final JEditorPane editorPane;
	
	/**
	 * Create needs both axes; each delete button is enabled only while its item is set, and for
	 * constraints only while the list is non-empty.
	 */
	private final JButton createChartButton, deleteXButton, deleteYButton, 
		deleteFamilyButton, deleteConstraintsButton;
		
	/**
	 * Null means not chosen; only these strings decide whether an item is set, while the kind
	 * fields below supply the column kind for createChart.
	 */
	private String xAxisString;
	private String yAxisString;
	private String familyString;
	
	/**
	 * A delete clears only the matching string, so a kind can remain from an earlier choice until
	 * the next setter overwrites it.
	 */
	private ColKindEnum xAxisColKindEnum, yAxisColKindEnum, familyColKindEnum;

	/**
	 * Constraints in the order they were added; repeats are kept here and merged only when a chart
	 * is created.
	 */
	private SimParaPath constraints = new SimParaPath();
	
	public ChartDataCollectorPanel(SimTreeContext sc){
		super("Chart Data Collector", sc, TabTypeEnum.CHART_DATA);
			
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		
		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(editorPane);
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	    	
	    final JPanel buttonPanel = new JPanel(new BorderLayout());
	    
	    createChartButton = new JButton("Create chart");
	    final ActionListener createChartAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// After the launch the collected data is kept, so further charts can be made from
				// the same choices.
				createChart();
				updateEditorPane();
				setButtonStatus();
			}
			
		};
		createChartButton.addActionListener(createChartAction);
		
		final JPanel createChartButtonPanel = new JPanel(new FlowLayout());
		createChartButtonPanel.add(createChartButton);
		
		final JPanel rightPanel = new JPanel(new FlowLayout());
		deleteXButton = new JButton("Delete X Axis");
	    ActionListener deleteXAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				xAxisString = null;
				updateEditorPane();
				setButtonStatus();
			}
	    };
	    deleteXButton.addActionListener(deleteXAction);
	    
		deleteYButton = new JButton("Delete Y Axis");
	    ActionListener deleteYAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				yAxisString = null;
				updateEditorPane();
				setButtonStatus();
			}
	    };
	    deleteYButton.addActionListener(deleteYAction);
	    
	    deleteFamilyButton = new JButton("Delete Family");
	    ActionListener deleteFamilyAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				familyString = null;
				updateEditorPane();
				setButtonStatus();
			}
	    };
	    deleteFamilyButton.addActionListener(deleteFamilyAction);
	    
	    deleteConstraintsButton = new JButton("Delete Constraints");
	    ActionListener deleteConstraintsAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Replaced with a fresh path, which also empties the Constraints section and
				// disables this button.
				constraints = new SimParaPath();
				updateEditorPane();
				setButtonStatus();
			}
	    };
	    deleteConstraintsButton.addActionListener(deleteConstraintsAction);	    
	    
	    rightPanel.add(deleteXButton);
	    rightPanel.add(deleteYButton);
	    rightPanel.add(deleteFamilyButton);
	    rightPanel.add(deleteConstraintsButton);
	    
	    buttonPanel.add(createChartButtonPanel, BorderLayout.WEST);
	    buttonPanel.add(rightPanel, BorderLayout.EAST);
	    
	    add(buttonPanel, BorderLayout.SOUTH);
	    
		// Initial render: nothing is set yet, so the pane shows an empty list and all five buttons
		// start disabled.
		updateEditorPane();
	    setButtonStatus();
	}
	
	public void setxAxisString(ColKindEnum xAxisColKindEnum, String xAxisString) {
		// Batch-number columns are rejected as an axis only when assertions are enabled.
		assert xAxisColKindEnum != ColKindEnum.BATCH_NUMBER;

		this.xAxisColKindEnum = xAxisColKindEnum;
		this.xAxisString = xAxisString;

		updateEditorPane();
		setButtonStatus();
	}

	public void setyAxisString(ColKindEnum yAxisColKindEnum, String yAxisString) {
		assert yAxisColKindEnum != ColKindEnum.BATCH_NUMBER;

		this.yAxisColKindEnum = yAxisColKindEnum;
		this.yAxisString = yAxisString;

		updateEditorPane();
		setButtonStatus();
	}
	
	public void addSPConstraint(SimPara simPara) {
		// A repeat of an existing constraint is not rejected here; repeated values are dropped
		// later by SimParaWithValues.addValue.
		constraints.add(simPara);
		
		updateEditorPane();
		setButtonStatus();
	}
	
	public void setFamilyString(ColKindEnum familyColKindEnum, String familyString) {
		assert familyColKindEnum != ColKindEnum.BATCH_NUMBER;

		this.familyString = familyString;
		this.familyColKindEnum = familyColKindEnum;
		
		updateEditorPane();
		setButtonStatus();
	}
	
	private void setButtonStatus() {
		// Family and constraints are optional, so only the two axes gate chart creation.
		createChartButton.setEnabled((xAxisString != null && yAxisString != null));
		deleteXButton.setEnabled(xAxisString != null);
		deleteYButton.setEnabled(yAxisString != null);
		deleteFamilyButton.setEnabled(familyString != null);
		deleteConstraintsButton.setEnabled(constraints.size() != 0);
	}
	
	private void createChart() {
		final SimTreeLauncher simTreeCaller = new SimTreeLauncher(new CommandDesc(CommandEnum.EVAL, CommandVariantEnum.VISUAL));
		simTreeCaller.addOption(OptionEnum.GRAPH_WRITER, GraphWriterEnum.FLAT.longName);
		
		// The X column gets index 0, Y index 1 and the family, when set, index 2, which the family
		// graph-writer option then names.
		simTreeCaller.addOption(OptionEnum.COLUMN_DEFINITION, 
				"0", xAxisColKindEnum.longName, xAxisString);
		simTreeCaller.addOption(OptionEnum.COLUMN_DEFINITION, 
				"1", yAxisColKindEnum.longName, yAxisString);
		// Depends on both axes being set, which the enabled state of the create button ensures;
		// familyColKindEnum is always assigned together with familyString.
		if (familyString != null) {
			simTreeCaller.addOption(OptionEnum.COLUMN_DEFINITION, 
					"2", familyColKindEnum.longName, familyString);
			simTreeCaller.addOption(OptionEnum.GRAPH_WRITER, GraphWriterEnum.FAMILY.longName,
					"2");
			
		}
		else {
			simTreeCaller.addOption(OptionEnum.GRAPH_WRITER, GraphWriterEnum.FLAT.longName);
		}
		
		// Each merged entry becomes one SIMULATION_PARAMETER option carrying all of its values.
		final ArrayList<SimParaWithValues> sortedConstraintsList = createConsolidatedConstraintsList();
		for (SimParaWithValues s : sortedConstraintsList) {
			simTreeCaller.addOption(OptionEnum.SIMULATION_PARAMETER, s.simParaName, s.values);
		}
		
		simTreeCaller.startInstance();
	}
	
	/** For batches, consolidate constraints, like x='1', x='2' to x='1,2' */
	private ArrayList<SimParaWithValues> createConsolidatedConstraintsList() {
		final ArrayList<SimParaWithValues> ret = new ArrayList<SimParaWithValues>();
		// Works on a clone so that removing entries leaves the collected constraints untouched.
		final SimParaPath constraintsClone = constraints.clonePath();
		assert constraintsClone != null;
		
		// Merges only neighbouring entries with the same name: the path a=1, a=2, b=5, a=3 gives
		// a=[1,2], b=[5], a=[3]. Each outer pass starts a group from the first remaining entry,
		// which the inner loop always consumes, so the loop terminates.
		while (constraintsClone.size() != 0){
			SimParaWithValues simParaWithValues = new SimParaWithValues(constraintsClone.get(0).getParaName());
			while (constraintsClone.size() != 0
					&& constraintsClone.get(0).getParaName().equals(simParaWithValues.simParaName)) {
				simParaWithValues.addValue(constraintsClone.get(0).getStringValue());
				constraintsClone.remove(0);
			}
			ret.add(simParaWithValues);
		}
	    return ret;
	}
	
	/**
	 * Produces one definition-list term with the name as a heading, followed by each content line
	 * as its own paragraph.
	 */
	private static Strings createSection(String name, Strings content) {
		final Strings section = new Strings();
		section.add("<DT>");
	    section.add("<H3 font face='sans'>" + name + "</H3>");
	    section.add("</DT>");
	    section.add("<DD>");
	    for (String s : content) {
	    	section.add("<p font face='sans'>" + s + "</P>");
	    }
	    section.add("</DD>");
	    return section;
	}
	
	private void updateEditorPane() {
		// Sections appear in the fixed order X, Y, Family, Constraints, each only when set; with
		// nothing set the pane shows an empty list.
		final Strings content = new Strings();

		content.add("<DL>");
		if (xAxisString != null) 
			content.addAll(createSection("X Axis", new Strings(xAxisString)));
		if (yAxisString != null) 
			content.addAll(createSection("Y Axis", new Strings(yAxisString)));
		if (familyString != null) 
			content.addAll(createSection("Family", new Strings(familyString)));
		if (constraints.size() != 0) {
			final Strings c = new Strings();
			for (SimPara simPara : constraints) {
				// The display lists one line per constraint, unmerged, unlike the options built in
				// createChart.
				c.add(simPara.toFormattedString(FormatEnum.PLAIN));
			}
				    
			content.addAll(createSection("Constraints", c));
		}
		content.add("</DL>");
				
		editorPane.setText(content.toSingleString());
	}
	
	/**
	 * One parameter name with its distinct values in first-seen order.
	 */
	private class SimParaWithValues {
		public final String simParaName;
		
		public final Strings values = new Strings();
		
		public SimParaWithValues(String simParaName) {
			this.simParaName = simParaName;
		}
		
		public void addValue(String val) {		
			// A linear search keeps values unique: adding 1, 2, 1 leaves [1, 2].
			for (String s : values) {
				if (s.equals(val)) {
					return;
				}
			}
			values.add(val);
		}
	}
}
