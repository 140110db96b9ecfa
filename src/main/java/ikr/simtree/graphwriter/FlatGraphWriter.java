package ikr.simtree.graphwriter;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphdata.GraphDataEval;
import ikr.simtree.launch.SimTreeContext;

/** Print flat graph to the specified print server */
public class FlatGraphWriter extends GraphWriter {

	/** Default constructor
	 * @param visual true = create a visual graph, false = create a text list
	 * @param sc Context
	 */
	protected FlatGraphWriter(boolean visual, SimTreeContext sc) {
		super(visual, sc);
	}

	@Override public void showGraph() throws SimTreeException {
		// Any non-null array is rejected, even an empty one. Only null means no arguments.
		if (additionalArguments != null)  throw new SimTreeException("This writer does not accept arguments");
		printOneTable(null, GraphDataEval.getFlatDiagramData(graphData), "");
		printGraph(false);
	}
}
