/*
 * Builds the concrete Command object for a parsed command, handing each one the same descriptor,
 * option list and context. The switch on the descriptor's enum value picks exactly one Command
 * subclass per non-help constant. Help constants are not turned into objects here, so callers are
 * expected to handle them before calling create.
 */
package ikr.simtree.commands;

import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public abstract class CommandFactory {

	/**
	 * Precondition: commandDesc is non-null. Returns the new command, or null when no subclass is
	 * chosen and assertions are disabled.
	 */
	public static Command create(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		Command command = null;
		assert(commandDesc != null);
		switch(commandDesc.commandEnum) {
			/* help commands do not create new actions */
			case INTRO : 
			case SPEC : 
			case ADVANCED : 
			case HELP : 
			case FULLHELP : 
			case NEWS : 
				// With assertions enabled this aborts; without them the break leaves command null,
				// and that null is returned.
				assert(false);
				break;

			case GUI :
				command = new GUICommand(commandDesc, optionList, sc);
				break;


				// tree handling
			case PREPARE :
				command = new PrepareCommand(commandDesc, optionList, sc);
				break;
			case LIST :
				command = new ListCommand(commandDesc, optionList, sc);
				break;
			case ADD :
				command = new AddCommand(commandDesc, optionList, sc);
				break;
			case REMOVE :
				command = new RemoveCommand(commandDesc, optionList, sc);
				break;
			case CLEAN :
				command = new CleanCommand(commandDesc, optionList, sc);
				break;
			case UNLOCK :
				command = new UnlockCommand(commandDesc, optionList, sc);
				break;

				// simulate
			case SIMULATE :
				command = new SimulateCommand(commandDesc, optionList, sc);
				break;
			case COLLECT :
				command = new CollectCommand(commandDesc, optionList, sc);
				break;

				// query & eval
			case QUERY :
				command = new QueryCommand(commandDesc, optionList, sc);
				break;
			case EVAL :
				command = new EvalCommand(commandDesc, optionList, sc);
				break;
			case DUMP : 
				command = new DumpCommand(commandDesc, optionList, sc);
				break;

				// control
			case CONTROL :
				command = new ControlCommand(commandDesc, optionList, sc);
				break;

			case NULL :
				command = new NullCommand(commandDesc, optionList, sc);
				break;


			case EXEC :
				command = new ExecCommand(commandDesc, optionList, sc);
				break;


			default : break;
		}

		// Also catches any enum constant that reaches the default branch without a matching case.
		assert(command != null);

		return command;
	}


}
