package ikr.simtree.graphwriter;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

import java.util.ArrayList;

/** A unique result path. The result as unmodifiedPath or expandedPath can be written to the one or more result printservers */
public class ResultPath {
	private final PrintServerPath unmodifiedPath;    // only set once
	private final String resultName; 
	private PrintServerPath expandedPath;            // set by expand
	/**
	 * Set only when at least one %name% was replaced. It is never reset, even if expand is called
	 * again.
	 */
	private boolean wasExpanded = false;             // corresponds to expandedPath

	/** Default constructor
	 * 
	 * @param resultName Unique name of this expression without % signs, must exist
	 * @param unmodifiedPath Several unmodified paths, separated by colon ":" and possibly including spaces at the end of the single path
	 */
	public ResultPath(String resultName, PrintServerPath unmodifiedPath) {
		assert resultName != null  &&  resultName.length() != 0;
		this.resultName = resultName;
		assert unmodifiedPath != null;
		this.unmodifiedPath = unmodifiedPath;
	}
	
	/** @return Unmodified path as entered by users, without expansion, for example "Devices/%DeviceName%:Out2"
	 * Postcondition: result != null
	 */
	public PrintServerPath getUnmodifiedPath() {
		return unmodifiedPath;
	}
	
	/** @return expanded path, for example "Devices/Out1:Out2:Graphics"
	 * Preconditions: expand() successfully called before
	 * Postcondition: result != null */
	public PrintServerPath getExpandedPath() {
		assert expandedPath != null;
		return expandedPath;
	}

	/** @return Unique result name, never null, never empty */
	public String getResultName() {
		return resultName;
	}

	/** @return  true = expandedPath was modified by {@link #expand(ArrayList)},
	 *  false = no modification to unmodifiedPath was made inside this class */
	public boolean isWasExpanded() {
		return wasExpanded;
	}

	/** Compute expandedPath
	 * @param resultSources result paths that can be referenced as %name% inside the path
	 * @exception SimTreeException if invalid, replacing key does not exist or refers to this result itself or to a cycle */
	public void expand(ArrayList<ResultPath> resultSources) throws SimTreeException {
		// Works on a copy and builds a fresh list each pass, so unmodifiedPath stays as entered.
		PrintServerPath currentPath = unmodifiedPath.clone();
		
		boolean finish = false;
		int passes = 0;
		// Each pass replaces every "%name%" element, and passes repeat until one finds no '%'.
		// Example: ["%Dev%", "Out2"] with Dev = ["Out1", "%Gfx%"] and Gfx = ["Graphics"] gives
		// ["Out1", "%Gfx%", "Out2"], then ["Out1", "Graphics", "Out2"]. A third pass confirms no
		// '%' remains. Without a cycle each pass resolves one more source, so a pass beyond one per
		// source means the references run in a cycle among other results.
		while (!finish) {  // while this loop wasn't already finished in the last iteration
			if (passes++ > resultSources.size()) {
				throw new SimTreeException("Recursive expansion not possible");
			}
			PrintServerPath oldPath = currentPath;
			currentPath = new PrintServerPath();
			finish = true;
			// Iterate all elements of the last path
			for (String oldEle : oldPath) {
				if (!oldEle.contains("%")) {
					// nothing to do for this element
					currentPath.add(oldEle);
				} else {
					// found replacement string
					finish = false;
					// The whole element must be the reference. '%' inside a longer element throws.
					if (    oldEle.startsWith("%")
							&&  oldEle.endsWith  ("%")) {
						String replName = oldEle.substring(1, oldEle.length()-1);
						assert replName.length() != 0;
						// Only a direct reference to this result is detected here.
						if (replName.equals(resultName)) {
							throw new SimTreeException("Recursive expansion not possible");
						}
						// Insert replacements as subpaths
						boolean found = false;
						for (ResultPath rs : resultSources) {
							// Skips this object by identity. Every other source with the name is
							// inserted, not only the first.
							if (rs != this  &&  rs.getResultName().equals(replName)) {
								// Inserts the source's unmodified path. Any references in it are
								// resolved in the next pass.
								Strings replStrings = rs.getUnmodifiedPath().clone();
								currentPath.addAll(replStrings);
								found = true;
								wasExpanded = true;
							}
						}
						if (!found) {
							throw new SimTreeException("Expansion failed, " + replName + " not found");
						}
					} else {
						throw new SimTreeException("Invalid expansion string, must start and end with %");
					}
				}
			}
		} // while (!finish)
		expandedPath = currentPath;
	}
}
