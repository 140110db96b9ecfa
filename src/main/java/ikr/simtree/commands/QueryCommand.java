/*
 * Walks the result tree with a parser configured as ParserHandlerConfig(true, false). Afterwards
 * it prints the collected evaluation results, as a visual view for the VISUAL variant. They are
 * labelled with the result definitions' display string, or "FinalResults" when none are set,
 * followed by the count of evaluated value sets.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.EvalResultsWriter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.query.ParserHandlerConfig;

public class QueryCommand extends WalkerParseCommand {

	protected QueryCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(
				commandDesc, optionList, sc,
				new ParserHandlerConfig(true, false)
		);
	}

	@Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		EvalResultsWriter evalResultsWriter = new EvalResultsWriter(evalResults, hasCommandVariant(CommandVariantEnum.VISUAL), sc);
		evalResultsWriter.printResultsForQuery(resultDefs != null ? resultDefs.toDisplayString() : "FinalResults");
		Message.notice("Results for " + actionCount + " simulation parameter values evaluated", sc);
	}
}
