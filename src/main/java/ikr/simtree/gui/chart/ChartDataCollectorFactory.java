package ikr.simtree.gui.chart;

import ikr.simtree.gui.MainFrame;
import ikr.simtree.launch.SimTreeContext;

/**
 * This Factory ensures that only one singleton ChartDataCollector exists at any time. 
 * <p>
 * The factory method returns the singleton ChartDataCollector if it still exists.
 * <p>
 * If the current ChartDataCollector has been closed, returns a new instance.
 * 
 */
public abstract class ChartDataCollectorFactory {
	private static ChartDataCollectorPanel chartDataCollectorPanel;	
	
	public static ChartDataCollectorPanel getCurrentChartDataCollector() {
		// The null check short-circuits before containsPanel, which needs the main window. If the
		// tab was closed, a new collector is created and earlier selections are lost.
		if (chartDataCollectorPanel == null || !MainFrame.containsPanel(chartDataCollectorPanel)) {
			chartDataCollectorPanel = new ChartDataCollectorPanel(new SimTreeContext());
			MainFrame.addTabPanelToMainTab(chartDataCollectorPanel);
		}
		
		return chartDataCollectorPanel;
	}
	
}
