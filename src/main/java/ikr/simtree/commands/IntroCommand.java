/*
 * Prints the help section for the topic "intro" through HelpOnlyCommand.makeHelp. The private
 * constructor leaves the static doItStatic as its only entry point.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public class IntroCommand extends HelpOnlyCommand {

	private IntroCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	public static void doItStatic(CommandDesc commandDesc, UnparsedOptions unparsedOptions, SimTreeContext sc) throws SimTreeException {
		makeHelp("intro", commandDesc, unparsedOptions, sc);
	}
}
