package ikr.simtree.graphdata;

import ikr.simtree.base.Strings;

import java.util.ArrayList;
import java.util.List;

/** The evaluation direction of table contents (getFlatDiagramData, getFamilyDiagramData)
 * is opposite to that of table contents writing (GraphDataWriter)
 * The reason is that table writing contains column characteristics, while table reading
 * requires line characteristics. 
 * 
 *
 */
public class GraphDataWriter extends GraphData {
	private static final int STRINGS_SIZE = 40;

	/** Default constructor
	 * @param numOfCols number if columns, greater than zero */
	@SuppressWarnings("unchecked")
	public GraphDataWriter(int numOfCols) {
		assert numOfCols > 0;
		graphHeadLineElements = new String[numOfCols];
		// Raw generic array creation, hence the unchecked warning. Each element is set to a typed
		// list right after.
		graphContent          = new ArrayList[numOfCols];
		for (int col = 0; col < numOfCols; col++) {
			graphContent[col] = new ArrayList<List<String>>(STRINGS_SIZE);
			// The placeholder keeps every heading non-null until setHeadLineStrForCol overrides
			// it.
			graphHeadLineElements[col] = "<UnsetHeadingElement>";
		}
	}
	
	/** Set heading name for one column
	 * @param col       Column number, range from 0 to getNumOfCols
	 * @param headLine  Heading for the specified column
	 */
	public void setHeadLineStrForCol(int col, String headLine) {
		assert headLine != null;
		graphHeadLineElements[col] = headLine;
	}
	
	/** Add a line contents to the graph contents (with optional multiple values) */
	public void addDataLine() {
		// Adds one cell list to every column together. This keeps all columns the same length,
		// which addDataInCurrentLine relies on.
		for (int col = 0; col < getNumOfCols(); col++) {
			graphContent[col].add(new Strings(STRINGS_SIZE));
		}
	}
	
	/** Append more data to the last (current) element of the graph
	 *  (If the value in a tablecell is a list, call this method mult). 
	 * @param col  column number
	 * @param data value to append to a column of the current graph line, not null
	 */
	public void addDataInCurrentLine(int col, String data) {
		assert graphContent[0].size() != 0;
		// The current row index is taken from column 0 and used for any column. That works only
		// because addDataLine grows all columns in step.
		graphContent[col].get(graphContent[0].size()-1).add(data);
	}
}
