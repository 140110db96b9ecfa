/*
 * Checks that the single argument is a column index within range, groups the flattened graph data
 * into curves that share a value in that column, and prints each curve as an indented table. It
 * then calls printGraph, which builds the chart only for visual writers.
 */
package ikr.simtree.graphwriter;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphdata.GraphDataEval;
import ikr.simtree.launch.SimTreeContext;

import java.util.List;

/** Print family graph to the specified print server */
public class FamilyGraphWriter extends GraphWriter {

	/** Default constructor
	 * @param visual true = create a visual graph, false = create a text list
	 * @param sc Context
	 */
	protected FamilyGraphWriter(boolean visual, SimTreeContext sc) {
		super(visual, sc);
	}
	
	@Override public void showGraph() throws SimTreeException {
		String s = "This writer requires one numeric parameter (column number), range from 0 to max column index - 1"; 
		if (additionalArguments == null)  throw new SimTreeException(s);
		if (additionalArguments != null  &&  additionalArguments.length != 1)  throw new SimTreeException(s);
		int familyCol = -1;
		try { 
			familyCol = Integer.valueOf(additionalArguments[0]);
		} catch (NumberFormatException e) {
			throw new SimTreeException(s);
		}

		// Checked here because getFamilyDiagramData guards the index only by an assert.
		if (familyCol < 0  ||  familyCol >= graphData.getNumOfCols())  throw new SimTreeException(s);

		for (List<String>[] curve : GraphDataEval.getFamilyDiagramData(graphData, familyCol)) {
			// Every row of a curve holds the same family value, so get(0) stands for all of them;
			// heading "Load" with value "0.5" gives "[Load 0.5]".
			String tableHeader = "[" + graphData.getGraphHeadlineElements()[familyCol] + " " + curve[familyCol].get(0) + "]"; 
			printOneTable(tableHeader, curve, SHelpers.indent(1));
		}
		
		printGraph(true);
	}
}
