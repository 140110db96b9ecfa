/*
 * Draws a point chart from table data: each table becomes one trace named by its header, with X
 * and Y read from the columns a ChartLayout selects and parsed as doubles. Axis titles come from
 * the first two headline elements, and traces cycle through five colours.
 */
package ikr.simtree.gui.chart;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.gui.TabPanel;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.launch.SimTreeContext;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.TracePoint2D;
import info.monitorenter.gui.chart.traces.Trace2DSimple;
import info.monitorenter.gui.chart.traces.painters.TracePainterDisc;
import info.monitorenter.gui.chart.views.ChartPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.UIManager;

public class ChartViewerPanel extends TabPanel {

	/**
	 * Picked by table index modulo the array length, so the sixth table, index 5, is black again.
	 */
	private static final Color[] colorArr = { Color.BLACK, Color.BLUE, Color.GREEN, Color.RED, Color.CYAN};
	
	private final String[] headLineElements;
	
	public ChartViewerPanel(String longTitle, String[] headlineElements, SimTreeContext sc) {
		super(longTitle, sc, TabTypeEnum.CHART);
		this.headLineElements = headlineElements;
	} 
	
	protected void createChart(List<String> tableHeaders, List<List<String>[]> graphDataLists, ChartLayout chartLayout) 
	throws SimTreeException {
		final Chart2D chart = new Chart2D();
		
		final Font titleFont = UIManager.getDefaults().getFont("Label.font")
			.deriveFont(14f)
			.deriveFont(Font.BOLD);
		
		IAxis.AxisTitle axisTitle = chart.getAxisY().getAxisTitle();
		axisTitle.setTitleFont(titleFont);
		// headlineElements needs at least two entries: index 1 titles the Y axis and index 0 the X
		// axis.
		axisTitle.setTitle(headLineElements[1]);
		axisTitle = chart.getAxisX().getAxisTitle();
		axisTitle.setTitleFont(titleFont);
		axisTitle.setTitle(headLineElements[0]);
		
		chart.getAxisX().setPaintGrid(true); 
		chart.getAxisY().setPaintGrid(true);
		
		for (int table = 0; table < tableHeaders.size(); ++table) {
			final ITrace2D trace = new Trace2DSimple();
			chart.addTrace(trace);
			
			// The point count comes from column 0 of each table, so the X and Y columns need at
			// least as many entries.
			for (int point = 0; point < graphDataLists.get(table)[0].size(); ++point) {
				final List<String>[] lineData = graphDataLists.get(table);
				
				// The column checks run once per point, so a table with no points raises no error
				// even when columns are absent.
				if (lineData.length <= chartLayout.colX || lineData.length <= chartLayout.colY)
						throw new SimTreeException("Required column not in results");
				try {
					// When the layout declares error bars, a missing error column aborts the
					// chart.
					if (chartLayout.hasSymmetricErrorBars) {
						if (lineData.length <= chartLayout.colErrorBar)
							throw new SimTreeException("Required column for error bars not in results");
					}
					trace.addPoint(new TracePoint2D(new Double(lineData[chartLayout.colX].get(point)), 
						new Double(lineData[chartLayout.colY].get(point))));
				}
				catch (NumberFormatException e) {
					// One non-numeric cell aborts the whole chart, and this panel then gets no
					// chart component.
					throw new SimTreeException("Invalid value for Graph (not numeric)");
				}
			} 
			
			trace.setName(tableHeaders.get(table));
			trace.addTracePainter(new TracePainterDisc());
			trace.setColor(colorArr[table % colorArr.length]);
		}
		
		// The chart panel is added only after every table has been parsed without error.
		setLayout(new BorderLayout());
		final ChartPanel chartpanel = new ChartPanel(chart);
		add(chartpanel, BorderLayout.CENTER);
	}		
}
