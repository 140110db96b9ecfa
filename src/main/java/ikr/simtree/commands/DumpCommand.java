/*
 * Dumps stored simulation results to the screen, one work item (a simulation parameter path) at a
 * time. doItStarter sets the state that handleWorkItem reads: at most one result definition, an
 * optional depth limit, and a single print-server path filter. handleWorkItem builds a
 * ParserDumpHandler from that state. It feeds the handler either the one matching result file or
 * the final-results file of the item's result node. In the visual variant a counter caps output at
 * six items, with a single warning for the rest.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.eval.ResultFiles;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.MaxDepthOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultDefOption;
import ikr.simtree.options.ResultPathOption;
import ikr.simtree.parser.ResultFileParser;
import ikr.simtree.parser.ResultFilesParser;
import ikr.simtree.query.ParserDumpHandler;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.WorkItem;

import java.io.File;

/** Dump command class: dump results to screen */
public class DumpCommand extends WalkerCommand
{	
	/**
	 * Stays null when no result definition option is given; null makes handleWorkItem dump the
	 * final-results file instead.
	 */
	private ResultDefs resultDefs;
	private PrintServerPath printServerPath;
	private int maxDepth;
	/**
	 * Incremented for every item that passes the cap check, whether or not a file was found, but
	 * only compared with the cap in the visual variant.
	 */
	private int numberOfVisualDumps = 0;
	private boolean hasWarnedTooManyDumps;
	private static final int MAX_NUMBER_OF_VISUAL_DUMPS = 6;
    
	protected DumpCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc)
	{
		super(commandDesc,optionList,sc,true);
    }
    
    
	@Override
    protected void doItStarter() throws SimTreeException
    {    
        super.doItStarter();
		ResultDefOption resultDefOption = getCheckedResultDefOption();
		if (resultDefOption != null)
		{
			resultDefs = resultDefOption.getResultDefs();
			// Anything but exactly one definition with exactly one part test is rejected, so
			// handleWorkItem can expect a single result file per item.
			if (resultDefs.size() != 1 || resultDefs.get(0).getPartTestCount() != 1)
			    throw new SimTreeException("Cannot dump more than one result");
		}
		
		// -1: no depth limit
		maxDepth = -1;
		MaxDepthOption mdOption = (MaxDepthOption)getOption(OptionEnum.MAX_DEPTH);
		if (mdOption != null)
			maxDepth = mdOption.getMaxDepth();
		
		// The check tests whether the option is present, not its value, so any depth option
		// combined with the visual variant is refused.
		if (hasCommandVariant(CommandVariantEnum.VISUAL) && mdOption != null)
            throw new SimTreeException("Cannot handle visual view with Option"+OptionEnum.MAX_DEPTH.longNameWithStarterAfterBlank);
		
		// Get result path	
		Options resultSourcesOptions = getOptions(OptionEnum.RESULT_PATH);
		if (resultSourcesOptions.size() > 1)
			throw new SimTreeException("Only one result path allowed for dump command");
		else if (resultSourcesOptions.size() == 1)
			printServerPath = ((ResultPathOption)resultSourcesOptions.get(0)).getResultSource().getExpandedPath();
		else
			printServerPath = new PrintServerPath(".*");
    }

	@Override
	void handleWorkItem(WorkItem workItem) throws SimTreeException
	{
		// With six items already dumped, the seventh and later items return early without being
		// moved to finished; hasWarnedTooManyDumps limits the warning to one.
		if (hasCommandVariant(CommandVariantEnum.VISUAL) &&
			numberOfVisualDumps >= MAX_NUMBER_OF_VISUAL_DUMPS)
		{
			if (! hasWarnedTooManyDumps)
				Message.warning("Too many visual dumps (use"+OptionEnum.SIMULATION_PARAMETER.longNameWithStarterInBlanks+"or"+
					OptionEnum.SIMULATION_PARAMETER_PATH.longNameWithStarterInBlanks+"option to restrict parameter values)",sc);
			hasWarnedTooManyDumps = true;
			return;
		}
		SimParaPath simParaPath = workItem.workDesc.simParaPath;
		ResultNodeVFS rnVFS = new ResultNodeVFS(simParaPath,sc);
        // The header is the formatted parameter path plus the result definition's display string,
        // or " (FinalResults)" when no definition was given.
        String header = simParaPath.toFormattedString()+
        	(resultDefs != null ? (" "+resultDefs.toDisplayString()) : " (FinalResults)");
        ParserDumpHandler parserDumpHandler = new ParserDumpHandler(
        	header,hasCommandVariant(CommandVariantEnum.VISUAL),
        	printServerPath,SHelpers.indent(1),maxDepth,sc);
        if (resultDefs != null)
        {
			ResultFiles resultFiles = rnVFS.getExistingResultFiles(resultDefs);
			if (resultFiles.size() == 0)
				throw new SimTreeException("No results found");
			// The assertion relies on the single-definition check in doItStarter.
			assert resultFiles.size() == 1;
			ResultFile resultFile = resultFiles.get(0);
			ResultFilesParser.parseResultFile(resultFile.file,new ResultFileParser(resultFile,parserDumpHandler,sc));
        }
        else
        {
	        File resultFile = rnVFS.getFinalResultsFile();
	        // A missing final-results file dumps nothing and raises no error, unlike the
	        // result-definition branch.
	        if (resultFile != null && resultFile.exists())
				ResultFilesParser.parseResultFile(resultFile,new ResultFileParser(new ResultFile(resultFile),parserDumpHandler,sc));       	
        }
        numberOfVisualDumps++;
        workItem.fromRunningToFinished();
	}
}
