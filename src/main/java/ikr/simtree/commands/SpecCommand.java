/*
 * Prints the help for the spec topic: doItStatic needs no instance, since the constructor is
 * private, and passes the topic and raw options to makeHelp.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public class SpecCommand extends HelpOnlyCommand {
	private SpecCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	public static void doItStatic(CommandDesc commandDesc, UnparsedOptions unparsedOptions,
			SimTreeContext sc) throws SimTreeException {
		makeHelp("spec", commandDesc, unparsedOptions, sc);
	}
}
