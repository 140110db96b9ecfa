package ikr.simtree.vfs.results.tree;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.simpara.SimParaPathList;
import ikr.simtree.simpara.SimParas;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;

/*
 * State of the Results/ directory tree content.
 * <br>
 * Initially currentResultsTreeContent == null, updateState() rebuilds it. <br>
 * A directory containing no valid parameters is legal.<br>
 * <br>
 * stateSimulationParametersWereModified() --> currentResultsTreeContent == null,
 * so the next updateState() call rebuilds the content from the file system.<br>
 * <b>This code should not know about Display</b> otherwise it's not reusable for a command line tool. 
 */
public abstract class ResultsTreeState {
	/** Simulation method used for all simulations. null if no simulation method can be determined.
	 *  Set only if all entries agree.
	 */
	private static SimulationMethodEnum simulationMethod;
	/** contains a list of all valid SimParaPaths. After node deletion,
	 *  the list may be NOT up to date, use 
	 *   <code>stateSimulationParametersWereModified()</code>
	 *  to force rebuilding the list from the *actual* content in updateState().
	 */
 	private static SimParaPathList currentResultsTreeContent;	


 	/**
 	 * @param required a simulation method is required being uniquely determined
 	 *                 or not
 	 * @return unique simulation method used for all simulations. For this
 	 *  method to return a value that is not null, Results/ must exist and be valid
 	 *  and all simulations were done using the same simulation method.
 	 * @throws SimTreeException 
 	 */
   	public static SimulationMethodEnum getSimulationMethod(boolean required, final SimTreeContext sc) 
   			throws SimTreeException {
		// Every public accessor goes through updateState, so the file system is scanned only after
		// an invalidation.
		updateState(sc);
   		// required matters only when no method was found. A non-null method is returned either
   		// way.
   		if (simulationMethod == null && required) 
   			throw new SimTreeException("Cannot determine simulation method when required");
 		return simulationMethod;
 	}

 	
	/**
 	 * @return a clone of the list of SimParaPaths for the Results/ tree.
 	 * @throws SimTreeException 
 	 */
	public static SimParaPathList getCurrentTreeContent(final SimTreeContext sc) throws SimTreeException {
		updateState(sc);
		assert currentResultsTreeContent != null;
 	 	return currentResultsTreeContent.getPathListClone();  		
  	}
	
	
	/**
 	 * Check consistency of the Results/ tree, rebuilding the state if necessary.
 	 * @throws SimTreeException a lot of detected troubles.
 	 */
 	public static void checkTreeConsistency(final SimTreeContext sc) throws SimTreeException {
 		updateState(sc);
 	}	
 	

 	/**
 	 * Internal variable state machinery.
 	 * Rebuilds the state if it was invalidated.<br>
 	 * Modify <code>simulationMethod</code>, <code>currentResultsTreeContent</code>
 	 * @throws SimTreeException 
 	 */
 	private static void updateState(final SimTreeContext sc) throws SimTreeException {
 		// A null list means the cached state was invalidated. Each scan finds the simulation method
 		// anew, and throws when two entries disagree on it.
 		if (currentResultsTreeContent == null) {
 			// The list is kept only after a complete scan. If collectLeafPaths throws, the next call scans
 			// again.
 			simulationMethod = null;
 			final SimParaPathList content = new SimParaPathList();
 			collectLeafPaths(content, new SimParaPath(),sc);
 			currentResultsTreeContent = content;
 		}
 	}


 	/**
 	 * Recursively collect the leaf SimParaPaths below <code>currentPath</code>.
 	 * @param currentList list of SimParaPaths to collect (output)
 	 * @param currentPath current path for which we search sub-nodes
 	 * @throws SimTreeException
 	 * @see #stateSimulationParametersWereModified()
 	 * @see #simulationMethod
 	 * @see #currentResultsTreeContent
 	 */
 	private static void collectLeafPaths(
 			final SimParaPathList currentList, 
 			final SimParaPath currentPath,
 			final SimTreeContext sc
 			) 
 	throws SimTreeException {
 		// get the detected simulation method for this dir
 		setSimulationMethod(new ResultNodeVFS(currentPath, sc).detectSimulationMethod());
 		
		// listDir throws if the directory is missing, so Results/ itself must exist for a scan to
		// succeed.
		SimParas simParasInCurrentDir = new ResultsTreeVFS(currentPath).listDir();
		// A directory without parameter entries is a leaf. The root (empty path) is never added,
		// so an empty Results/ yields an empty list.
		if (simParasInCurrentDir.size() == 0 && currentPath.size() != 0) {
			currentList.add(currentPath);
		}
		for (SimPara simPara: simParasInCurrentDir) {
			// Each child gets its own copy, so sibling recursions do not extend a shared path.
			final SimParaPath newPath = currentPath.clonePath();
			newPath.add(simPara); 
			collectLeafPaths(currentList, newPath, sc);
		}
	}


	/**
 	 * Must be called every time when any entry in the parameter tree
 	 * Results/ was modified.
 	 */
 	public static void stateSimulationParametersWereModified() {
		/* Current Tree content should be refreshed,
		 * but we can do this only on the next update.
		 */
		currentResultsTreeContent = null;
 	}

 	
 	/**
 	 * Check SimulationMethod uniqueness and remember a non-null method.
 	 * @param newSimulationMethod detected simulation method, may be null
 	 * @throws SimTreeException if it differs from an already known method
 	 */
 	private static void setSimulationMethod(final SimulationMethodEnum newSimulationMethod) 
 			throws SimTreeException {
 		// A null result means nothing was detected in that directory, and it never clears an
 		// already known method.
 		if (simulationMethod != null && 
 				newSimulationMethod != null && 
 				newSimulationMethod != simulationMethod )
 			throw new SimTreeException("Inconsistent tree, contains entries for more than one simulation method");
 		if (newSimulationMethod != null) {
 	 		simulationMethod = newSimulationMethod;
 		}
 	}

}
