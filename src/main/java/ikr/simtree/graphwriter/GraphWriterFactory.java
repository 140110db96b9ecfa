package ikr.simtree.graphwriter;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphdata.GraphData;
import ikr.simtree.launch.SimTreeContext;

public abstract class GraphWriterFactory {
	/** Factory method
	 * @param displayMethod Writer
	 * @param graphData Graph data
	 * @param additionalArguments optional arguments for the writer, or null.
	 *         For EXTERNAL, the first argument is the class name of the writer to instantiate.
	 * @param visual true = create a visual graph, false = create a text list
	 * @param  sc context
	 * @return new instance of the specified writer
	 */
	public static GraphWriterI factory(GraphWriterEnum displayMethod, GraphData graphData,
		String[] additionalArguments, boolean visual, SimTreeContext sc) throws SimTreeException {
		
		GraphWriterI ret = null;
		switch (displayMethod) {
		case FLAT:
			ret = new FlatGraphWriter(visual, sc);
			break;
		case FAMILY:
			ret = new FamilyGraphWriter(visual, sc);
			break;
		case EXTERNAL:
			// For EXTERNAL, the class name is required as the first argument.
			if (additionalArguments == null  ||  additionalArguments.length < 1) {
				throw new SimTreeException("Need class name of external graph writer");
			}
			String graphWriterClassName = additionalArguments[0];
			try {
				// Class.newInstance needs an accessible no-argument constructor. Otherwise
				// InstantiationException or IllegalAccessException is raised and mapped below.
				ret = (GraphWriterI)Class.forName(graphWriterClassName).newInstance();
			} catch (InstantiationException e) {
				throw new SimTreeException("Cannot instantiate external graph writer " + graphWriterClassName);
			} catch (IllegalAccessException e) {
				throw new SimTreeException("Cannot access external graph writer " + graphWriterClassName);
			} catch (ClassNotFoundException e) {
				throw new SimTreeException("External graph writer " + graphWriterClassName + " not found");
			}
		}
		
		assert ret != null;
		// Data and arguments are set here for every writer, so callers can call showGraph
		// directly.
		ret.setGraphData(graphData);
		// The full array is passed on. An EXTERNAL writer also receives its own class name at
		// index 0.
		ret.setAdditionalArguments(additionalArguments);
		return ret;
	}
}
