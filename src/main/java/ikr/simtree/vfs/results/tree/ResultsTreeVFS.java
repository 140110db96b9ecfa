package ikr.simtree.vfs.results.tree;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.simpara.SimParaTypeEnum;
import ikr.simtree.simpara.SimParas;

import java.io.File;

/**
 * Tree structure format of Results/xxx/yyy/zzz/... directories. Represents parts of the Results file tree,
 * given by a simulation parameter path.
 */
public class ResultsTreeVFS {
	/** starting from Results/, path-structure of this entry. */
	private final SimParaPath simParaPath;
	
	/**
	 * Constructor. The directory need not exist.
	 * @param simParaPath simulation parameter path of this node
	 */
	public ResultsTreeVFS(final SimParaPath simParaPath) 
	{
		this.simParaPath = simParaPath;
	}
	
	/**
	 * @return a deep clone of the simulation parameter path.
	 */
	public SimParaPath getPathClone() {
		return simParaPath.clonePath();
	}

	/**
	 * List the directory given by the simulation parameter path and collect all
	 * entries that are valid simulation parameter names. All of them must have the
	 * same parameter name and type.
	 * @return simulation parameters found in the directory
	 * @throws SimTreeException if the directory does not exist or contains
	 *         inconsistent parameter entries
	 */
	protected SimParas listDir() throws SimTreeException {
		// The directory must exist here, while the constructor allows a missing one.
		File dir = simParaPath.toAbsoluteDir();
		if (!dir.isDirectory()) 
			throw new SimTreeException(dir.getAbsolutePath()+" is not a directory");
		final String[] dirContent = FileOPs.listDir(dir);
		// Check directory/file content
		SimParas ret = new SimParas();
		String paraName = null;
		SimParaTypeEnum paraType = null;
		for (String dirEntry: dirContent) {
			// Names that do not parse as a SimPara are skipped rather than rejected. Only
			// containsDirOnlySimParaEntries treats them as foreign.
			boolean validName = true;
			// Check for valid DirEntry content. We check *only* names here
			SimPara para = null;
			try {
				para = new SimPara(dirEntry);
			} catch (SimTreeException e) {
				validName = false;
			}
			if (validName) {
				assert para != null;
				// The first valid entry fixes the parameter name and type, and every later entry
				// must match both or the listing fails.
				if (paraName == null) {
					paraName = para.getParaName();
				} else if (!paraName.equals(para.getParaName())) {
					throw new SimTreeException("Wrong parameter entry "+
							para.toFormattedString(SimPara.FormatEnum.PLAIN)+
							" in directory "+simParaPath.toAbsoluteDirName());
				}
				if (paraType == null) {
					paraType = para.getParaType();
				} else if (paraType != para.getParaType()) {
					throw new SimTreeException("Wrong type for parameter "+paraName+
							" in directory "+simParaPath.toAbsoluteDirName());
				}
				ret.add(para);
			}
		}
		return ret;
	}

	/**
	 * Unconditionally remove directory.
	 * @return result of the removal
	 * @throws SimTreeException more detailed error condition 
	 */
	public int rmDir() throws SimTreeException {
		// The state is invalidated before removal, so even a failed or partial removal forces a
		// rescan on the next read.
		ResultsTreeState.stateSimulationParametersWereModified();
		return FileOPs.rmDir(simParaPath.toAbsoluteDirName());
	}
	
	
	/**
	 * Create Directories. All existing parent directories up to Results/
	 * must contain only simulation parameter entries, otherwise nothing is created.
	 * @return result of the directory creation
	 * @throws SimTreeException if a parent dir contains invalid entries
	 */
	public int mkDirs() throws SimTreeException {
		// An empty path is Results/ itself, which is created without any parent checks.
		if (simParaPath.size() == 0) {
			ResultsTreeState.stateSimulationParametersWereModified();
			return FileOPs.mkDirs(simParaPath.toAbsoluteDirName());
		}
		// The loop checks every existing ancestor up to and including Results/, but not the target
		// directory. Missing ancestors count as valid.
		final SimParaPath simParaPathClone = simParaPath.clonePath();
		do {
			if (simParaPathClone.size() < 1) {
				// all parent dirs up to Results/ are valid
				ResultsTreeState.stateSimulationParametersWereModified();
				return FileOPs.mkDirs(simParaPath.toAbsoluteDirName());
			}
			simParaPathClone.remove(simParaPathClone.size()-1);
		} while (new ResultsTreeVFS(simParaPathClone).containsDirOnlySimParaEntries());
		throw new SimTreeException("Cannot create simulation parameter path, parent dir contains invalid entries");
	}
	
	
	/**
	 * @return whether the directory does not exist or contains only entries
	 *         for simulation parameters (SimPara)
	 * @throws SimTreeException invalid existing directory
	 */
	private boolean containsDirOnlySimParaEntries() throws SimTreeException {
		final File simParaPathDir = simParaPath.toAbsoluteDir();
		if (!simParaPathDir.isDirectory()) 
			return true; // missing dir: move up to the next directory level
		final String[] dirContent = FileOPs.listDir(simParaPathDir);
		// Equal counts mean every entry parsed as a parameter. Mixed parameter names or types make
		// listDir throw instead, and that exception propagates to mkDirs.
		if (dirContent.length == this.listDir().size())
			return true;
		return false;
	}
}
