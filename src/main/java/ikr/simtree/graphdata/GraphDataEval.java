package ikr.simtree.graphdata;

import ikr.simtree.base.SimTreeException;

import java.util.ArrayList;
import java.util.List;

/** The evaluation direction of table contents (getFlatDiagramData, getFamilyDiagramData)
 * is opposite to that of table contents writing (GraphDataWriter)
 * The reason is that table writing contains column characteristics, while table reading
 * requires line characteristics. 
 *
 */
public abstract class GraphDataEval {
	/** Get flat diagram data. No output.
	 * @param graphData number of columns, number of elements per column
	 * @return   return-value[col]  is a list of one line of the resulting flat diagram data, never null
	 *          return-value[col].get(row)          is the flat diagram data
	 * @throws SimTreeException if a row of graphData has more than one, but a different number of entries per column
	 */
	public static List<String>[] getFlatDiagramData(GraphData graphData) throws SimTreeException {
		int numOfCols = graphData.getNumOfCols();
		@SuppressWarnings("unchecked") List<String>[] ret = new List[numOfCols];
		for (int col = 0; col < numOfCols; col++) {
			ret[col] = new ArrayList<String>(40);
		}
		
		// The row count comes from column 0 only. Every column must have at least as many rows, or
		// get(primaryLine) throws. No rows gives empty lists.
		for (int primaryLine = 0; primaryLine < graphData.graphContent[0].size(); primaryLine++) {
			// Single-valued cells are ignored here. All multi-valued cells of one row must agree
			// on one size N. Example: sizes 1, 3, 3 give N = 3, while sizes 2 and 3 throw.
			int thisLineSize = 1;
			for (int col = 0; col < numOfCols; col++) {
				int numEntries = graphData.graphContent[col].get(primaryLine).size();
				if (numEntries == 1) {
					continue;
				} else if (thisLineSize == 1) {
					thisLineSize = numEntries;
				} else if (thisLineSize != numEntries) {
					throw new SimTreeException("Inhomogenous number of results in resulting matrix, invalid query");
				}
			}
			
			// Each row expands into N flat rows. A single-valued cell is repeated in every one of
			// them. Example: cells "a", [x,y,z], [1,2,3] give (a,x,1), (a,y,2), (a,z,3).
			for (int secLine = 0; secLine < thisLineSize; secLine++) {
				for (int col = 0; col < numOfCols; col++) {
					if (graphData.graphContent[col].get(primaryLine).size() == 1) {
						ret[col].add(graphData.graphContent[col].get(primaryLine).get(0));
					} else {
						ret[col].add(graphData.graphContent[col].get(primaryLine).get(secLine));
					}
				}
			}
		}
		return ret;
	}
	
	
	/** Classify a graph into several curves
	 *  @param graphData Graph data to classify
	 *  @param colFamily  Column index that acts as family index
	 *  @return List of curves by family value insice colFamily column
	 *           ret[line]
	 *             ret.get(line)[col] is a line of the resulting flat diagram data, where col < <number of columns>
	 *             ret.get(line)[col].get(elem)  is a cell inside result-table
	 *             size of ret.get(line) == size of ret.get(line')
	 *          for all line, line':  line < getFlatDiagramData(graphData)[colFamily].size()
	 *                                line' < getFlatDiagramData(graphData)[colFamily].size()
	 */
	public static List<List<String>[]> getFamilyDiagramData(GraphData graphData, int colFamily) throws SimTreeException {
		List<List<String>[]> ret = new ArrayList<List<String>[]>(40);
		
		int numOfCols = graphData.getNumOfCols();
		List<String>[] plainArr = getFlatDiagramData(graphData);
		assert plainArr.length == numOfCols;
		assert colFamily >= 0  &&  colFamily < numOfCols;
		
		// Flattening first means each line here is one scalar row, with equal list lengths in
		// every column.
		for (int line = 0; line < plainArr[0].size(); line++) {
			String[] lineArr = new String[numOfCols];  // one line
			for (int col = 0; col < numOfCols; col++) {
				lineArr[col] = plainArr[col].get(line);
			}
			
			boolean found = false;
			// Curves are grouped by exact string equality of the family cell, so "1" and "1.0"
			// form separate curves. Curves keep the order in which each value first appears. The
			// search is linear over the curves found so far.
			for (List<String>[] thisCurve : ret) {
				if (thisCurve[colFamily].get(0).equals(lineArr[colFamily])) {
					for (int col = 0; col < numOfCols; col++) {
						thisCurve[col].add(lineArr[col]);
					}
					found = true;
					break;
				}
			}
			// A new curve takes the whole row as its first entry. Element 0 of its family column
			// is therefore the key matched above.
			if (!found) {
				@SuppressWarnings("unchecked") List<String>[] newCurve = new List[numOfCols];
				for (int col = 0; col < numOfCols; col++) {
					newCurve[col] = new ArrayList<String>(40);
					newCurve[col].add(lineArr[col]);
				}
				ret.add(newCurve);
			}
		}
		return ret;
	}
}
