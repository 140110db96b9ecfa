/*
 * Prints the "news" section of the "misc" help topic through TextFormatter. It runs from the
 * static doItStatic and, unlike HelpOnlyCommand, adds no gap and needs no context.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public class NewsCommand extends Command {

	private NewsCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	@Override
	public void doIt() {
		assert (false);
	}

	public static void doItStatic(CommandDesc commandDesc, UnparsedOptions unparsedOptions) throws SimTreeException {
		TextFormatter textFormatter = new TextFormatter(
				HelpTextExtractor.getHelpSectionParas(0, null, "misc", "news", null)
		);
		textFormatter.print();
	}
}
