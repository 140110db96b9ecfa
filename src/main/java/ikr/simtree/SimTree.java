/*
 * Main launcher: it parses the command line, runs help-like commands that exit at once, resolves
 * and checks the study root, loads properties, builds the command-line options, sends start
 * notifications and may start a remote control server, then runs the chosen command through a
 * SimTree instance. After the command returns, main polls until no simulation threads or GUI
 * remain. Then it stops the control server and sends finish notifications that carry the message
 * summary. The static fields carry state from staticInit to staticFinalize, so staticFinalize
 * relies on staticInit having set commandDesc and commandLineOptions. Any SimTreeException that
 * reaches main ends in a fatal message.
 */
package ikr.simtree;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.base.Strings;
import ikr.simtree.commandline.CommandLine;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.commands.AdvancedCommand;
import ikr.simtree.commands.CommandDesc;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.commands.CommandFactory;
import ikr.simtree.commands.FullHelpCommand;
import ikr.simtree.commands.HelpCommand;
import ikr.simtree.commands.IntroCommand;
import ikr.simtree.commands.NewsCommand;
import ikr.simtree.commands.SpecCommand;
import ikr.simtree.control.comm.ControlServerRunner;
import ikr.simtree.gui.MainFrame;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.hooks.ConditionEnum;
import ikr.simtree.hooks.ConditionNotifyCreator;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.launch.SimTreeEventEnum;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;
import ikr.simtree.runsim.SimThread;
import ikr.simtree.vfs.StudyRootVFS;

public class SimTree {
	
	/**
	 * Environment variable read for the study root only when no study root option is given; an
	 * empty value is ignored.
	 */
	private static final String ENV_STUDYROOT = "SIMTREE_STUDYROOT";
	
	private static  CommandDesc  commandDesc  =  null;
	private static  Options   commandLineOptions  =  null;
	private static  ControlServerRunner controlServerRunner = null;
	
	public static void main (String[] args) {
		// Created outside the try block so the catch can still pass it to Message.fatal.
		SimTreeContext sc = new SimTreeContext();
		try {
			staticInit(args, sc);
			// Blocks until background simulation threads and the GUI have ended, so the finish
			// notifications report the final summary.
			waitForOtherThreadsTerminated();
			staticFinalize(sc);
			Helpers.exitProgram();
		} catch (SimTreeException e) {
			Message.fatal(e.getMessage(), sc);
		}
	}
	
	private static void staticInit(String[] args, SimTreeContext sc) throws SimTreeException {
		CommandLine commandLine = new CommandLine(args);
		// The "check" command exits before the program name is printed; its consistency assert
		// only runs when assertions are enabled.
		if (commandLine.getCommand().equals("check")) {
			assert OptionEnum.isConsistent();
			Helpers.exitProgram();
		}
		printProgName();
		commandDesc = null;
		try {
			commandDesc = CommandDesc.factory(commandLine.getCommand());
		} catch (SimTreeException e) { 
			// An unknown command prints an error and the general help, with commandDesc still
			// null, then exits.
			Message.error(e.getMessage(), sc);
			HelpCommand.doItStatic(commandDesc, null, sc);
			Helpers.exitProgram();
		}
		assert commandDesc != null;
		// Help-like commands run and exit here, before any study root is set or checked, so they
		// work without one.
		handleHelpCommands(commandLine, sc);
		setStudyRoot(commandLine.getUnparsedOptions());
		StudyRootVFS.checkStudyRoot(sc);
		// The properties file name comes from the study root, so the root must be set and checked
		// before this call.
		Props.init(StudyRootVFS.getPropertiesFileName());
		Message.init();
		
		// PREPARE skips the subdirectory check. It saves the properties after the command has run,
		// whereas other commands save them beforehand, and only in the parent.
		if (commandDesc.commandEnum != CommandEnum.PREPARE) {
			StudyRootVFS.checkStudyRootSubDirs();
		}
		// The options are parsed only after properties and messages are initialised.
		commandLineOptions = Options.fromUnparsedOptions(commandLine.getUnparsedOptions(), OptionSourceEnum.COMMAND_LINE, sc);    
		if (commandDesc.commandEnum != CommandEnum.PREPARE && commandLineOptions.isSimTreeParent()) {
			Props.save(StudyRootVFS.getPropertiesFileName(), true, sc);
		}		
		// Parent and child processes use different property keys and conditions for their start
		// notification; both send the command name.
		if (commandLineOptions.isSimTreeParent()) {
			ConditionNotifyCreator.createAndExecute("st.b.notify_parent_condition.1", 
				ConditionEnum.SIMTREE_PARENT_STARTED, StudyRootVFS.getTempDirName(), 
				new StringPair("COMMAND", commandDesc.commandEnum.commandName),
				sc);
		} else {
			ConditionNotifyCreator.createAndExecute("st.b.notify_child_condition.1", 
				ConditionEnum.SIMTREE_CHILD_STARTED, StudyRootVFS.getTempDirName(), 
				new StringPair("COMMAND", commandDesc.commandEnum.commandName),
				sc);
		}
		// Records the running command in the shared context before the command is created.
		sc.setCurrentCommand(commandDesc.commandEnum);
		controlServerRunner = null;
		// The control server starts only if three things hold: the command allows remote control,
		// this process is the parent, and the property enables it. Otherwise the field stays null
		// and staticFinalize skips stopping it.
		if (commandDesc.commandEnum.allowRemoteControl) {
			if (commandLineOptions.isSimTreeParent() && Props.getBool("st.b.enable_remote_control.1")) {
				controlServerRunner = ControlServerRunner.factory(sc);
				controlServerRunner.startControl();	
			}
		}		
		Message.notice("Using StudyRoot " + StudyRootVFS.getStudyRoot(), sc);
		// Runs the command synchronously; threads it starts are awaited afterwards by
		// waitForOtherThreadsTerminated.
		new SimTree(commandDesc, commandLineOptions, sc);
		if (commandDesc.commandEnum == CommandEnum.PREPARE) {
			Props.save(StudyRootVFS.getPropertiesFileName(), false, sc);
		}
	}
	
	/**
	 * Stops the control server if one was started, reports the message summary and sends the
	 * finish notification for a parent or a child. The STATUS replacement carries the same summary
	 * string.
	 */
	private static void staticFinalize(SimTreeContext sc) throws SimTreeException {
		if (controlServerRunner != null) {
			controlServerRunner.stopControl();
		}
		Message.status(Message.getSummaryString(), sc);
		StringPair[] replacements = {
			new StringPair("COMMAND", commandDesc.commandEnum.commandName),
			new StringPair("STATUS", Message.getSummaryString())};
		if (commandLineOptions.isSimTreeParent()) {
			ConditionNotifyCreator.createAndExecute("st.b.notify_parent_condition.1", 
				ConditionEnum.SIMTREE_PARENT_FINISHED, 
				StudyRootVFS.getTempDirName(), replacements, sc);			
		} else {
			ConditionNotifyCreator.createAndExecute("st.b.notify_child_condition.1", 
				ConditionEnum.SIMTREE_CHILD_FINISHED, 
				StudyRootVFS.getTempDirName(), replacements, sc);			
		}
	}
	
	/**
	 * Combines the command-line options with those that Options.handle resolves for this command,
	 * then creates and runs the command. The instance-finished event is sent only if doIt returns
	 * without throwing.
	 */
	public SimTree(CommandDesc  commandDesc, Options commandLineOptions, SimTreeContext sc) throws SimTreeException {
		Message.notice("Launching SimTree " + commandDesc.toCommandString(), sc);

		Options options = Options.handle(commandLineOptions, commandDesc.commandEnum, sc);    
		CommandFactory.create(commandDesc, options, sc).doIt();
		sc.onEvent(SimTreeEventEnum.SIMTREE_INSTANCE_FINISHED);
	}
	
	/**
	 * Sleeps 1000 ms, then checks every 500 ms; because of the do-while, it returns after at least
	 * 1.5 s even when nothing is running.
	 */
	private static void waitForOtherThreadsTerminated() {
		Helpers.pauseThread(1000);
		do {
			Helpers.pauseThread(500);
		} while (SimThread.areSimThreadsRunning() || MainFrame.isGUIRunning());
	}

	private static void printProgName() {
		System.err.println("IKR SimTree Version 2.7.0beta16 (C) 2012-2014 University of Stuttgart, IKR");
	}
	
	/**
	 * Precedence is the study root option, then a non-empty SIMTREE_STUDYROOT, then the absolute
	 * current directory. For example, with no option and the variable set to "studies", the root
	 * becomes "studies". A repeated option, or one without exactly one argument, throws.
	 */
	private static void setStudyRoot(UnparsedOptions unparsedOptions) throws SimTreeException {
		String sr;
		UnparsedOptions srOptions = OptionEnum.STUDY_ROOT.fromUnparsedOptions(unparsedOptions);
		if (srOptions.size() > 1) {
			throw new SimTreeException("Only one option" + OptionEnum.STUDY_ROOT.longNameWithStarterInBlanks + "is allowed");
		} else if (srOptions.size() == 1) {
			Strings args = srOptions.get(0).arguments;
			if (args.size() != 1) {
				throw new SimTreeException("Option" + OptionEnum.STUDY_ROOT.longNameWithStarterInBlanks + "needs exactly one argument");
			}
			StudyRootVFS.setStudyRoot(args.get(0));
		} else {
			// The current directory is the default, which the environment variable overrides
			// below.
			sr = FileOPs.toAbsolutePath(".");
			String env = System.getenv(ENV_STUDYROOT);
			if (env != null && env.length() != 0) {
				sr = env;
			}
			assert sr != null;
			StudyRootVFS.setStudyRoot(sr);
		}
	}
	
	/**
	 * Each branch runs its command and exits, so at most one applies. The HELP command is checked
	 * before the help option, which prints the full help of the chosen command instead.
	 */
	private static void handleHelpCommands(CommandLine commandLine, SimTreeContext sc) throws SimTreeException {
		if (commandDesc.commandEnum == CommandEnum.HELP) {
			HelpCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions(), sc);
			Helpers.exitProgram();
		}
		if (OptionEnum.HELP.fromUnparsedOptions(commandLine.getUnparsedOptions()).size() != 0) {
			new TextFormatter(commandDesc.commandEnum.getFullHelp()).print();
			Helpers.exitProgram();
		}
		if (commandDesc.commandEnum == CommandEnum.INTRO) {
			IntroCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions(), sc);
			Helpers.exitProgram();
		}
		if (commandDesc.commandEnum == CommandEnum.SPEC) {
			SpecCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions(), sc);
			Helpers.exitProgram();
		}
		if (commandDesc.commandEnum == CommandEnum.ADVANCED) {
			AdvancedCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions(), sc);
			Helpers.exitProgram();
		}
		if (commandDesc.commandEnum == CommandEnum.NEWS) {
			NewsCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions());
			Helpers.exitProgram();
		}
		if (commandDesc.commandEnum == CommandEnum.FULLHELP) {
			FullHelpCommand.doItStatic(commandDesc, commandLine.getUnparsedOptions());
			Helpers.exitProgram();
		}
	}
}
