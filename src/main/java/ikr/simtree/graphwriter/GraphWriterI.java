package ikr.simtree.graphwriter;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphdata.GraphData;

public interface GraphWriterI {
	/** Creates the graph and displays it.
	 *  The type of the created graph depends on the actual implementation of this interface
	 * and on the current implementation of the data, which has been set beforde
	 * @throws SimTreeException */
	void showGraph() throws SimTreeException;
	
	/** Actual graph data, to be displayed
	 * @param graphData Contents of graph or table, base of visual or textual display
	 */
	void setGraphData(GraphData graphData);
	
	/** Additional arguments depend on the actual implementation of this interface.
	 * This method should be called prior to showGraph().
	 * @param additionalArguments optional arguments for the writer, or null = no arguments
	 */
	void setAdditionalArguments(String[] additionalArguments);
}
