package ikr.simtree.eval;

import java.util.ArrayList;

/** Result files that were created during evaluation */
public class ResultFiles extends ArrayList<ResultFile> {

	/** Create empty list */
	public ResultFiles() {}
	
	/** Create list with one Result file */
	public ResultFiles(ResultFile resultFile) {
		// Nulls are rejected only when assertions are enabled; otherwise a null entry is added.
		assert resultFile != null;
		add(resultFile);
	}
}
