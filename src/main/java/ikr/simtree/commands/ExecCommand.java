/*
 * Runs the file simtree-callsim from a given working directory and passes the child's exit value
 * to the program's exit. doIt checks the directory and file and, when a property enables it,
 * derives file names for stdout and stderr from properties. It then starts a ChannelHandler thread
 * before the blocking run. The thread shares the stdout handler's UpstreamMessageCollector: it
 * waits for a PID message on the EXEC channel, then reads this process's standard input. For each
 * PS-channel message it runs the process-controller hook with that PID and the message's command
 * name.
 */
package ikr.simtree.commands;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.control.channel.ChannelCommandEnum;
import ikr.simtree.control.channel.ChannelEnum;
import ikr.simtree.control.channel.ChannelMessage;
import ikr.simtree.control.channel.UpstreamMessageCollector;
import ikr.simtree.hooks.HookFileCreator;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/** Exec command class: this command internally calls a simulation binary */
public class ExecCommand extends Command
{
	protected ExecCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc)
	{		
		super(commandDesc,optionList,sc);
	}
    
	@Override
    public void doIt() throws SimTreeException
    {
		String workingDirName = getSingleArgOption(OptionEnum.WORKING_DIRECTORY).getSingleArg();
		File workingDir = new File(workingDirName);
		if (! workingDir.isDirectory() || ! workingDir.canWrite())
			throw new SimTreeException("Working directory does not exist or is not writable");
		File commandFile = new File(workingDir+File.separator+"simtree-callsim");
		if (! FileOPs.isFileReadable(commandFile))
			throw new SimTreeException("Command file "+commandFile.getAbsolutePath()+" does not exist or is not readable");
		String command = commandFile.getAbsolutePath();
		Message.notice("Starting  ["+command+"]",sc);
		Message.notice(SHelpers.indent(1)+"in working dir ["+workingDir.getAbsolutePath()+"]",sc);
		Message.notice(SHelpers.indent(1)+"on host ["+Helpers.getHostName()+"]",sc);
		String base = StudyRootVFS.getFileBasenameWithDash()+Props.getStr("st.s.redir_filename_mid.2");
		boolean createOutputFiles = Props.getBool("st.b.create_output_files.1");
		// With output files disabled, both names stay null and are passed as such to the output
		// handlers.
		String fNameStdOut = createOutputFiles ? (base + Props.getStr("st.s.redir_out_filename_ext.1")) : null;
		String fNameStdErr = createOutputFiles ? (base + Props.getStr("st.s.redir_err_filename_ext.1")) : null;
		CommandOutputHandler commandStdoutHandler = new CommandOutputHandler(false,true,fNameStdOut,true);
		UpstreamMessageCollector upstreamMessageCollector = commandStdoutHandler.getUpstreamMessageCollector();
		(new Thread(new ChannelHandler(workingDirName,upstreamMessageCollector))).start();
		CommandOutputHandler commandStderrHandler = new CommandOutputHandler(false,true,fNameStdErr,false);
		CommandReturn commandReturn = new CommandRunner(workingDirName,sc).run(command,commandStdoutHandler,commandStderrHandler);
		Helpers.setExitValue(commandReturn.exitValue);
		Helpers.exitProgram();
    }
	
	
	private class ChannelHandler implements Runnable
	{
		private final UpstreamMessageCollector upstreamMessageCollector;
		private final String workingDirName;
		
		public ChannelHandler(String workingDirName, UpstreamMessageCollector upstreamMessageCollector)
		{
			this.upstreamMessageCollector = upstreamMessageCollector;
			this.workingDirName = workingDirName;
		}
		
		@Override
		public void run()
		{
			// Get PID
			int childPID = -1;
			ChannelMessage msg = null;
			// The loop repeats until a PID parses: each wait is bounded by 2000 and retried while
			// it yields null, and a non-numeric PID logs an error before the next wait.
			while (childPID == -1)
			{
				msg = null;
				while (msg == null)
					msg = upstreamMessageCollector.waitAndRetrieve(ChannelEnum.EXEC,ChannelCommandEnum.PID,2000);
				try { childPID = Integer.parseInt(msg.message); }
				catch (NumberFormatException e)
				{
					Message.error("Received invalid PID from child",sc);
				}
			}
			
			// Handle commands from child
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String stdinString;
			try
			{
		    	while ((stdinString = reader.readLine()) != null)
		    	{
		    		ChannelMessage chm = ChannelMessage.splitMessage(stdinString);
		    		// Lines that do not split into a message, or that belong to any channel other
		    		// than PS, are skipped.
		    		if (chm == null || ! chm.channel.equals(ChannelEnum.PS))
		    			continue;
		    		HookFileCreator hookFileCreator = new HookFileCreator("process-controller");
					hookFileCreator.addStringReplacement("PROC_ID",""+childPID);
					hookFileCreator.addStringReplacement("COMMAND",chm.command.getCommandName());
					// A failing hook is only logged, so the read loop keeps handling later
					// commands.
					try { hookFileCreator.createAndExecute(new CommandRunner(workingDirName,sc),
						new CommandOutputHandler(false,true,null,false),CommandOutputHandler.simpleCommandOutputHandler); }
					catch (SimTreeException e)
					{
						Message.error(e.getMessage(),sc);
					}
				}
			}
			catch (IOException e)
			{
				Message.error("Error while reading input from simulation binary: "+e.getMessage(),sc);
			}
		}
	}
}
