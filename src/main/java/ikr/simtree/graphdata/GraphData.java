package ikr.simtree.graphdata;

import java.util.List;

/** Display of query result as graph (diagram) */
public class GraphData {
	/** Each column i (i in 0..graphHeadLineElements.length are columns inside SQL result.
	 * graphHeadLineElements time to store a string per column, representing the name of the column */
	protected String[] graphHeadLineElements;

	/** Content of graph as result from SQL query.  The headings are in graphHeadLineElements.
	 * The number of columns is graphHeadLineElements.length
	 * 
	 *  contents[col] is a list of one line of the resulting graph.
	 *    contents[col].get(row) is a list of the contents of one table cell.
	 *      Let rowSizes = contents[col].get(row).size()
	 *      rowSizes == 1 or
	 *      rowSizes == n > 1 and for all other columns the equal condition rowSizes == n must hold
	 *      In such a case, additional curves are required.
	 *     
	 * See also GraphDataWriter */
	protected List<List<String>>[] graphContent;
	
	
	/** @return Heading elements of all columns, never null */
	public String[] getGraphHeadlineElements() {
		// Both fields are filled only by subclasses (GraphDataWriter). Reading them before that
		// fails the assertion or returns null.
		assert graphHeadLineElements != null;
		return graphHeadLineElements;
	}
	
	/** @return Number of columns, greater than zero */
	public int getNumOfCols() {
		assert graphHeadLineElements != null;
		// The heading array defines the column count for all readers. graphContent must have the
		// same length; GraphDataWriter sizes both from one numOfCols.
		return graphHeadLineElements.length;
	}
	
	/** Get graph contents.
	 *  @return  getGraphContent()[col]  is a list of one line of the resulting graph, never null
	 *           getGraphContent()[col].get(row)  is a list of the contents of one table cell, never null
	 *   If  rowSizes = getGraphContent()[col].get(row).size()
	 *   then |rowSizes  == 1 | rowSizes  == N > 1 |  also true for all other columns |
	 *   rowSizes == N must hold.  
	 */
	public List<List<String>>[] getGraphContent() {
		// The returned array is the internal one, not a copy. Changes by the caller affect this
		// object.
		assert graphContent != null;
		return graphContent;
	}
}
