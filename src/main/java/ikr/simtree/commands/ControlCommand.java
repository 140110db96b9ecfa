/*
 * Sends a control request to a running SimTree process and prints its answer. doIt turns the
 * single argument of the control-command option into a ControlRequest. It keeps only the command's
 * options that fit that request's control object and passes them as a command line to the control
 * client runner, which writes its stdout into a capturing handler. The exit value decides the
 * outcome: the no-connect code and any other nonzero value raise exceptions, while zero prints
 * each captured line as a remote message, or "(No answer)" when nothing came back.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.control.ControlObjectEnum;
import ikr.simtree.control.ControlRequest;
import ikr.simtree.control.comm.ControlClientRunner;
import ikr.simtree.control.comm.HelperClientRunner;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ControlCommandOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;

/** Control command class: run a control command on an already started SimTree process */
public class ControlCommand extends Command
{
	private final Options options;
	
	protected ControlCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc)
	{
		super(commandDesc,optionList,sc);
		this.options = optionList;
	}

	@Override
	public void doIt() throws SimTreeException
	{
		ControlCommandOption ccOption = (ControlCommandOption)getOption(OptionEnum.CONTROL_COMMAND);
		assert ccOption != null;
		Options emptyOptions = new Options(sc);
		// The parse gets a fresh empty Options, and only the resulting controlObject is used
		// afterwards, to filter the command's real options.
		ControlRequest controlRequest = ControlObjectEnum.parse(ccOption.getSingleArg(),emptyOptions);
		Options filteredOptions = ControlObjectEnum.getFilteredOptions(controlRequest.controlObject,options,sc);
		CommandOutputHandler stdoutSpec = new CommandOutputHandler(true,false,null,false);
		CommandReturn commandReturn = ControlClientRunner.factory().run(filteredOptions.toCommandLine(),stdoutSpec,sc);
		// No server process to connect to
		if (commandReturn.exitValue == HelperClientRunner.EXIT_CLIENT_NOCONNECT)
			throw new SimTreeException("Cannot connect, is a SimTree parent process running on this host?");
		if (commandReturn.exitValue != 0)
			throw new SimTreeException("Cannot connect to remote SimTree process ("+commandReturn.exitValue+")");
		else
		{
			Message.status("Connect succeded, result shown below",sc);
			if (!stdoutSpec.getStringList().isEmpty())
			{
				for (String s : stdoutSpec.getStringList())
					Message.remote(s,sc);
			}
			else
				Message.status("(No answer)",sc);
		}	
	}
}
