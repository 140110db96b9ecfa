/*
 * Presents the results of an eval command in two ways: as text messages grouped by simPara path
 * and query, or as a table with one data line per EvalResult, which is handed to a graph writer.
 * For the table, each column definition selects what its column holds. That is either a simulation
 * parameter's value, the values of a named query, or batch or drop run labels taken from the
 * results of the first result-path column's query. Headlines are set only while the first line is
 * filled. Both methods walk the same EvalResults in list order.
 */
package ikr.simtree.eval;

import ikr.simtree.base.Message;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.graphdata.GraphDataWriter;
import ikr.simtree.graphwriter.GraphWriterEnum;
import ikr.simtree.graphwriter.GraphWriterFactory;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ColumnDefinitionOption;
import ikr.simtree.options.Options;
import ikr.simtree.simpara.SimPara;

/**
 * collection of all results of an eval command
 *
 * (can be used to write the results to a graph file)
 */
public class EvalResultsWriter {

    /**
     * constructor
     * @param evalResults the result data
     * @param visual optimize for viewing on a screen
     * @param sc SimTreeContext
     */
    public EvalResultsWriter(final EvalResults evalResults, final boolean visual, final SimTreeContext sc) {
        this.evalResults = evalResults;
        this.visual = visual;
        this.sc = sc;
    }

    /**
     * print the results for all query definitions
     * @param descHead description for the headline
     */
    public void printResultsForQuery(final String descHead)
     {
        // Each EvalResult gets a headline with its formatted simPara path and descHead, followed
        // by one block per query in parseResultsList order.
        for (final EvalResult evalResult : evalResults)  {
            Message.evalResult(evalResult.simParaPath.toFormattedString() + " (" + descHead + ")", sc);
            for (final ParseResults results : evalResult.parseResultsList) {
                Message.evalResult(SHelpers.indent(1) + "Query " + results.queryName, sc);

                // The verbose flag comes from the context; with it, FullParseResult appends the
                // print server path where it has one.
                final Strings resultStrings = results.toFormattedStringList(sc.isVerbose());
                if (resultStrings.size() != 0) {
                    for (final String resStr : resultStrings) {
                        Message.resultOut(SHelpers.indent(1) + resStr, "            ");
                    }
                }
                else {
                    // no results for query found
                    Message.evalResult(SHelpers.indent(1) + "(No results found)", sc);
                }
            }
        }
    }

    /**
     * write evalResults to graph-data to be displayed by graphwriter
     *
     * @param graphWriterEnum the graph writer to be used
     * @param additionalGraphWriterArguments optional additional arguments for the graph writer
     * @param columnDefinitionOptions the definitions for the table columns
     * @throws SimTreeException
     */
    public void resultsForEvalToGraphData(
            final GraphWriterEnum graphWriterEnum,
            final String[] additionalGraphWriterArguments,
            final Options columnDefinitionOptions) throws SimTreeException {

        // The table width is the number of column definitions. Each definition must sit at the
        // list index equal to its getColNum, as the assert below checks.
        final GraphDataWriter graphData = new GraphDataWriter(columnDefinitionOptions.size());

        // add lines from evalResults
        boolean createHeadline = true;
        // One data line per EvalResult. Headlines are written only while the first EvalResult is
        // processed, so they come from that result's parameter names and query paths. With an
        // empty EvalResults, the table gets neither headlines nor data lines.
        for (final EvalResult evalResult : evalResults)  {

            // Reset for each EvalResult, so the search for the first result-path column runs at
            // most once per line, even with both a batch and a drop column.
            String resultPathNameForBatchOrDropNumber = null;

            graphData.addDataLine();
            for (int col = 0; col < columnDefinitionOptions.size(); ++col) {
                final ColumnDefinitionOption cdo = (ColumnDefinitionOption) columnDefinitionOptions.get(col);
                assert cdo.getColNum() == col;

                switch (cdo.getColKind()) {
                case SIMULATION_PARAMETER:  // ------------------------------------------------
                    // 1. find corresponding SimPara in simParaPath
                    final SimPara simPara = evalResult.simParaPath.getSimParaFromName(cdo.getParaName());
                    // A missing parameter throws before showGraph, so no graph is shown at all.
                    if (simPara != null) {
                        assert simPara.getParaName().equals(cdo.getParaName());
                        if (createHeadline) {
                            graphData.setHeadLineStrForCol(col, simPara.getParaName());
                        }
                        graphData.addDataInCurrentLine(col, simPara.getStringValue());
                    }
                    else {
                        throw new SimTreeException("Cannot find parameter " + cdo.getParaName() + " in eval result"); // SW Error, shouldn't happen
                    }
                    break;

                case RESULT_PATH: // ------------------------------------------------
                    // find corresponding result in evaluation results for this simPara
                    final String searchName = cdo.getColSearchName();
                    boolean found = false;
                    // Every query with a matching name is scanned, not just the first. Each value
                    // of each match is added to this column, so a query "delay" with three parse
                    // results adds three entries to the column in this line.
                    for (final ParseResults results : evalResult.parseResultsList) {
                        if (results.queryName.equals(searchName)) {
                            if (createHeadline) {
                                graphData.setHeadLineStrForCol(col, results.queryPath.toComposedString());
                            }
                            found = true;
                            for (final BaseParseResult result : results) {
                                graphData.addDataInCurrentLine(col, result.value);
                            }
                        }
                    }
                    // A column whose query name matches nothing in this EvalResult aborts the
                    // whole table.
                    if (!found) {
                        throw new SimTreeException("Cannot find value for column " + cdo.getColNum());
                    }
                    break;

                case BATCH_NUMBER:
                case DROP_NUMBER:
                    // find first ResultPath column and take the run numbers from its results
                    {
                        if (resultPathNameForBatchOrDropNumber == null) {
                            // The first RESULT_PATH column in definition order wins, wherever it
                            // sits. Example: with columns [parameter, BATCH_NUMBER, RESULT_PATH
                            // "delay", RESULT_PATH "load"], the batch labels come from "delay",
                            // although that column follows the batch column.
                            for (int cc = 0; cc < columnDefinitionOptions.size(); ++cc) {
                                final ColumnDefinitionOption cdo2 = (ColumnDefinitionOption) columnDefinitionOptions.get(cc);
                                if (cdo2.getColKind() == ColumnDefinitionOption.ColKindEnum.RESULT_PATH) {
                                    resultPathNameForBatchOrDropNumber = cdo2.getColSearchName();
                                    break;
                                }
                            }
                            if (resultPathNameForBatchOrDropNumber == null) {
                                // Thrown for the first EvalResult already, so a query with batch
                                // or drop columns but no result-path column never produces a
                                // table.
                                throw new SimTreeException("Cannot add batch or drop number without a result path column in the query");
                            }
                        }
                        assert resultPathNameForBatchOrDropNumber != null;

                        if (createHeadline) {
                            graphData.setHeadLineStrForCol(col, cdo.getColKind() == ColumnDefinitionOption.ColKindEnum.BATCH_NUMBER ?
                                    "BatchNumber" : "DropNumber");
                        }

                        // The same query and the same iteration as in the RESULT_PATH case, so
                        // this column gets exactly as many entries as that query's column, one
                        // label per value.
                        for (final ParseResults results : evalResult.parseResultsList) {
                            if (results.queryName.equals(resultPathNameForBatchOrDropNumber)) {
                                for (final BaseParseResult result : results) {
                                    // Each result here must carry a SingleRunResultDef, as
                                    // BaseParseResultWithResultDef does; the BaseParseResult
                                    // version asserts false and returns null.
                                    graphData.addDataInCurrentLine(col, result.getSingleRunResultDef().getEvalDisplayString());
                                }
                            }
                        }
                    }
                    break;

                // Any other column kind adds nothing to this line's column.
                default:
                    break;
                }
            }
            createHeadline = false;
        }

        // The graph writer is created only after every line is filled. visual and the extra
        // arguments are passed straight through to it.
        GraphWriterFactory.factory(graphWriterEnum, graphData,
                additionalGraphWriterArguments, visual, sc).showGraph();
    }


    /**
     * Shared by both output methods. It is stored as given, so results added to the list later
     * through addResult also appear in the output.
     */
    private final EvalResults evalResults;
    private final boolean visual;
    private final SimTreeContext sc;
}
