/*
 * Prints the extra arguments on one line, then one line per column: its headline, then each cell's
 * strings joined by slashes. Both setters must be called before showGraph, which reads both
 * fields.
 */
package ikr.simtree;

import ikr.simtree.graphdata.GraphData;
import ikr.simtree.graphwriter.GraphWriterI;

import java.util.List;

/** A user's graph writer for eval --graph-writer external: prints each column on one line. */
public class ColumnPrintingGraphWriter implements GraphWriterI {

	private GraphData graphData;
	private String[] additionalArguments;

	@Override
	public void showGraph() {
		System.out.println("arguments " + String.join(" ", additionalArguments));
		for (int col = 0; col < graphData.getNumOfCols(); col++) {
			StringBuilder line = new StringBuilder(graphData.getGraphHeadlineElements()[col]);
			// A headline load with cells [0.3] and [0.5, 0.6] gives the line load 0.3 0.5/0.6.
			for (List<String> cell : graphData.getGraphContent()[col]) {
				line.append(' ').append(String.join("/", cell));
			}
			System.out.println(line);
		}
	}

	@Override
	public void setGraphData(GraphData graphData) {
		this.graphData = graphData;
	}

	@Override
	public void setAdditionalArguments(String[] additionalArguments) {
		this.additionalArguments = additionalArguments;
	}
}
