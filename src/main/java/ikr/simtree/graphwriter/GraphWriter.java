package ikr.simtree.graphwriter;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphdata.GraphData;
import ikr.simtree.gui.chart.ChartLayout;
import ikr.simtree.gui.chart.ChartViewer;
import ikr.simtree.launch.SimTreeContext;

import java.util.List;

public abstract class GraphWriter implements GraphWriterI {
	/**
	 * The array is stored as given, including an EXTERNAL writer's class name at index 0.
	 */
	protected String[] additionalArguments;   // optional additional arguments (null = no arguments)
	protected GraphData graphData;
	
	private final boolean visual;
	private final SimTreeContext sc;
	
	/** chartViewer == null <=> visual == false  */
	private final ChartViewer chartViewer;
	
	/** Default constructor
	 * @param visual true = create a visual graph, false = create a text list
	 * @param sc Context
	 */
	protected GraphWriter(boolean visual, SimTreeContext sc) {
		this.visual = visual;
		this.sc = sc;
		if (visual) {
			// Only visual writers get a viewer. printOneTable and printGraph use it only when
			// visual is true.
			chartViewer = new ChartViewer();
		} else {
			chartViewer = null;
		}
	}
	
	/** Print one table to the chart or to text result
	 * @param tableHeader Header for this table or null
	 * @param graphDataList List to print
	 * @param indent indentation for all lines
	 */
	protected void printOneTable(String tableHeader, List<String>[] graphDataList, String indent) {
		if (visual) {
			chartViewer.addTableToChart(tableHeader, graphDataList);
		} else {
			printOneTableAsText(tableHeader, graphDataList, indent);
		}
	}
	
	/** Print one table to text result
	 * @param tableHeader Header for this table or null
	 * @param graphDataList List to print
	 * @param indent indentation for all lines
	 */
	private void printOneTableAsText(String tableHeader, List<String>[] graphDataList, String indent) {
		// The table must have one list per heading column. Rows are counted from column 0, and
		// every cell is followed by one space.
		assert graphData.getGraphHeadlineElements().length == graphDataList.length;
		if (tableHeader != null)  Message.evalResult(tableHeader, sc);
		String headLineStr = "";
		for (String headLineElement : graphData.getGraphHeadlineElements()) {
			headLineStr += headLineElement + " ";
		}
		Message.evalResult(indent + headLineStr, sc); 

		for (int line = 0; line < graphDataList[0].size(); line++) {
			String lineStr = "";
			for (int col = 0; col < graphDataList.length; col++) {
				lineStr += graphDataList[col].get(line) + " ";
			}
			Message.resultOut(indent + lineStr, "            ");
		}
	}
	
	
	/** Print graph
	 * @param isFamilyGraphWriter false = flat graph, true = family graph (family column in additionalArguments[0])
	 * @throws SimTreeException
	 */
	protected void printGraph(boolean isFamilyGraphWriter) throws SimTreeException {
		if (visual) {
			ChartLayout chartLayout;
			if (isFamilyGraphWriter) {
				assert additionalArguments != null  &&  additionalArguments.length == 1;
				int familyCol = -1;
				try { 
					familyCol = Integer.valueOf(additionalArguments[0]);
				} catch (NumberFormatException e) {
					throw new SimTreeException("Invalid col number " + additionalArguments[0]);
				}
				int colX;
				// X and Y are the first two columns other than the family column. Family 0 gives
				// X=1, Y=2; family 1 gives X=0, Y=2; family 2 or higher gives X=0, Y=1.
				if (familyCol != 0) {
					colX = 0;
				} else {
					colX = 1;
				}
				int colY;
				if (familyCol != colX + 1) {
					colY = colX + 1;
				} else {
					colY = colX + 2;
				}
				chartLayout = new ChartLayout(colX, colY);
				if (familyCol >= graphData.getNumOfCols()) {
					throw new SimTreeException("Invalid family column");
				}
			} else {
				// col 0 = X, 1 = Y
				chartLayout = new ChartLayout(0, 1);
			}
			// With only two columns and family column 0 or 1, colY is 2 and this throws.
			if (chartLayout.colX >= graphData.getNumOfCols()) {
				throw new SimTreeException("Invalid value for x axis, not enough columns");
			}
			if (chartLayout.colY >= graphData.getNumOfCols()) {
				throw new SimTreeException("Invalid value for y axis, not enough columns");
			}
			// In text mode this method does nothing, because the tables were already printed by
			// printOneTable.
			chartViewer.createChart(chartLayout, graphData.getGraphHeadlineElements(), sc);
		}
	}
	
	@Override public void setGraphData(GraphData graphData) {
		this.graphData = graphData;
	}
	
	@Override public void setAdditionalArguments(String[] additionalArguments) {
		this.additionalArguments = additionalArguments;
	}
}
