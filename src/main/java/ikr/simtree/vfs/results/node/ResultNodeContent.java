package ikr.simtree.vfs.results.node;

import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.resultdef.SeedDefs;

/**
 * Content of a ResultNode.
 * This is the content of a results node e.g. Results/xxx/yyy/zzz.
 * Contains required information about which simulations were done at a given node.
 */
public class ResultNodeContent {
	/** true if a final results file exists for the SimParaPath, combined for
	 *  seeded and unseeded simulations
	 */
	public boolean finalResultFileExist = false;
	/** true if some simulation data in the simulation directory  
	 *  are locked e.g. due to running simulations.
	 */
	public boolean isLocked = false;
	/** true if the simulation data directory is empty. */
	public boolean isDirEmpty = false;
	/** we cannot present the directory as simParaPath+batch because we
	 *  may find also other entries which should be marked corrupt
	 */
	public boolean mayContainForeignFiles = false;
	/** seeds which have a locked result directory */
	public SeedDefs lockedSeeds = new SeedDefs();
	/** default batch definition that are complete, i.e. all replications that
	 *  were asked for exist
	 */
	public ResultDefs defaultBatches = new ResultDefs();
	/** seeded batch definitions that are complete, i.e. all replications that
	 *  were asked for exist
	 */
	public ResultDefs seededBatches = new ResultDefs();
	/** export results definitions */
	public ResultDefs exportResults = new ResultDefs();
}
