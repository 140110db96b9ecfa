/*
 * Evaluates results over the handled simulation parameter values and writes them with the selected
 * graph writer. doItStarter orders the column definition options by column number into
 * sortedColDefs. doItFinal passes that list to EvalResultsWriter together with evalResults, and
 * the parent class supplies both evalResults and actionCount.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.EvalResultsWriter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ColumnDefinitionOption;
import ikr.simtree.options.GraphWriterOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.query.ParserHandlerConfig;

/** Eval command class: evaluate results and write results file */
public class EvalCommand extends WalkerParseCommand
{
	private Options sortedColDefs;
    
    protected EvalCommand(CommandDesc commandDesc, Options optionList,  SimTreeContext sc) { super(commandDesc,optionList,sc,new ParserHandlerConfig(false,true)); }
    
    
    @Override
    protected void doItStarter() throws SimTreeException
    {
        super.doItStarter();
		Options colDefs = getOptions(OptionEnum.COLUMN_DEFINITION);
		
		// Sort columns by numbers
		sortedColDefs = new Options(sc);
		// For each index i from 0, the first definition whose number equals i is taken. Numbers
		// 0,1,3 match only twice, and duplicates such as 0,0,1 also match only twice because the
		// inner loop stops at the first hit, so both fail the size check below.
		for (int i=0; i<colDefs.size(); i++)
		{
			for (int j=0; j<colDefs.size(); j++)
			{
				ColumnDefinitionOption cod = (ColumnDefinitionOption)colDefs.get(j);
				if (cod.getColNum() == i)
				{
					sortedColDefs.add(cod);
					break;
				}
			}
		}
		if (colDefs.size() != sortedColDefs.size())
			throw new SimTreeException("Invalid column definitions, must start with 0 and be consecutive");
	}

	@Override
	protected void doItFinal() throws SimTreeException
	{
		super.doItFinal();
		
		// Write results
		GraphWriterOption gwo = (GraphWriterOption)getOption(OptionEnum.GRAPH_WRITER);
		assert gwo != null;
		// When no parameter value was handled, nothing is written, but the count notice below
		// still appears.
		if (actionCount != 0)
        {
			new EvalResultsWriter(evalResults,hasCommandVariant(CommandVariantEnum.VISUAL),sc).resultsForEvalToGraphData(
				gwo.getGraphWriterEnum(),gwo.getAdditionalArguments(),sortedColDefs);
        }
        
        Message.notice("Results for "+actionCount+" simulation parameter values evaluated",sc);
	}
}
