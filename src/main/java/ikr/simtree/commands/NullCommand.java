/*
 * Command whose execution does nothing; construction only hands the description, options and
 * context to Command.
 */
package ikr.simtree.commands;

import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public class NullCommand extends Command {

	protected NullCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	@Override
	public void doIt() {
		// do nothing
	}
}
