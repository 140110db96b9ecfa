/*
 * Builds a SimTree command line in code and runs a SimTree instance for it on a new thread. The
 * constructor records the command in a fresh SimTreeContext and preloads the study-root and
 * ignore-default-config options. The addOption overloads append further options, each followed by
 * its arguments in call order. startInstance then parses the collected options and constructs
 * SimTree inside the thread, and getSimTreeContext gives the caller the same context object that
 * thread uses.
 */
package ikr.simtree.launch;

import ikr.simtree.SimTree;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commandline.UnparsedOption;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.commands.CommandDesc;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.StudyRootVFS;

/**
 * Can be used to launch a SimTree thread from a parent thread. The state of the launched SimTree
 * instance is kept in its own SimTreeContext instance.
 * 
 * One SimTreeContext carries:
 * 
 * <li>The current scheduler instance. <li>The working set and the process list. <li>Whether
 * verbose output is requested.
 * 
 */
public class SimTreeLauncher
	{
		private final UnparsedOptions unparsedOptions = new UnparsedOptions();
		/**
		 * Each launcher owns its own context; since SimTreeContext counts instances, every context
		 * after the first gets a message prefix such as "<01>".
		 */
		private final SimTreeContext sc = new SimTreeContext();
		private final CommandDesc commandDesc;

		public SimTreeLauncher(CommandDesc commandDesc)
			{
				this.commandDesc = commandDesc;
				// setCurrentCommand asserts the command is still unset, so this is the only place
				// it may be set for this context.
				sc.setCurrentCommand(commandDesc.commandEnum);
				// The launched instance uses the same study root as the launching side.
				addOption(OptionEnum.STUDY_ROOT, StudyRootVFS.getStudyRoot());
				addOption(OptionEnum.IGNORE_DEFAULT_CONFIG);
			}

		public void addOption(OptionEnum optionEnum)
			{
				// Options are identified by long name, and arguments are attached afterwards with
				// addArgToLast, so each overload must add the option before appending its
				// arguments.
				unparsedOptions.add(new UnparsedOption(optionEnum.longName));
			}

		public void addOption(OptionEnum optionEnum, String arg1)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
			}

		public void addOption(OptionEnum optionEnum, String arg1, String arg2)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
				unparsedOptions.addArgToLast(arg2);
			}

		public void addOption(OptionEnum optionEnum, String arg1, String arg2, String arg3)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
				unparsedOptions.addArgToLast(arg2);
				unparsedOptions.addArgToLast(arg3);
			}

		public void addOption(OptionEnum optionEnum, String arg1, String arg2, String arg3, String arg4)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
				unparsedOptions.addArgToLast(arg2);
				unparsedOptions.addArgToLast(arg3);
				unparsedOptions.addArgToLast(arg4);
			}

		/**
		 * For example, arg1 "a" with args "b" and "c" gives the option with arguments a, b, c in
		 * that order.
		 */
		public void addOption(OptionEnum optionEnum, String arg1, Strings args)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
				for (String arg : args)
					unparsedOptions.addArgToLast(arg);
			}

		public void addOption(OptionEnum optionEnum, String arg1, String arg2, Strings args)
			{
				addOption(optionEnum);
				unparsedOptions.addArgToLast(arg1);
				unparsedOptions.addArgToLast(arg2);
				for (String arg : args)
					unparsedOptions.addArgToLast(arg);
			}

		public void startInstance()
			{
				// The thread is not kept or joined; the call returns at once.
				new Thread(new SimTreeThread()).start();
			}

		public SimTreeContext getSimTreeContext()
			{
				return sc;
			}

		private class SimTreeThread implements Runnable
			{
				@Override
				public void run()
					{
						try
							{
								// Options are parsed inside the new thread, tagged as command-line
								// options, and are bound to this launcher's context.
								new SimTree(commandDesc, Options.fromUnparsedOptions(unparsedOptions, OptionSourceEnum.COMMAND_LINE,
								    sc), sc);
							}
						catch (SimTreeException e)
							{
								// Parse or run failures end up as a fatal message tagged with this
								// context's prefix.
								Message.fatal(e.getMessage(), sc);
							}
					}
			}
	}
