package ikr.simtree.gui.chart;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.gui.MainFrame;
import ikr.simtree.launch.SimTreeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects tables, then builds one chart tab with one trace per table, in the order they were
 * added.
 */
public class ChartViewer {

	/** each entry is the headline of a table */
	private final List<String> tableHeaders = new ArrayList<String>();
	
	/** this list contains the column data lists of each table */ 
	private final List<List<String>[]> graphDataLists = new ArrayList<List<String>[]>();

	/** 'simplest' ChartViewer constructor */
	public ChartViewer() {
	}
		
 	public void addTableToChart(String tableHeader, List<String>[] graphDataList) {     				
		// The two lists stay parallel: entry i of tableHeaders names entry i of graphDataLists.
		this.tableHeaders.add(tableHeader);
		this.graphDataLists.add(graphDataList);
	}
	
	public void createChart(ChartLayout chartLayout, String[] headLineElements, SimTreeContext sc) 
	throws SimTreeException {
		// The long title is empty, so the tab has an empty tooltip.
		final ChartViewerPanel panel = new ChartViewerPanel("", headLineElements, sc);
		
		panel.createChart(tableHeaders, graphDataLists, chartLayout);
		MainFrame.addTabPanelToMainTab(panel);
	}		
}
