/*
 * Runs the condition-notifier hook for one condition, but only when the boolean property named by
 * the caller is set. It fills the hook template's placeholders with empty command, option, status
 * and path fields, the condition's name, and then the caller's pairs. It then runs the generated
 * temporary script in the given working directory. A SimTreeException from the property lookup,
 * file creation or run is reported as a warning and not passed on.
 */
package ikr.simtree.hooks;

import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.launch.SimTreeContext;

/**
 * Creates and executes the condition-notifier hook.
 */
public class ConditionNotifyCreator
	{
		public static void createAndExecute(String propName, ConditionEnum condition, String workingDirName,
		    StringPair[] stringReplacements, SimTreeContext sc)
			{
				try
					{
						if (!Props.getBool(propName))
							return;
						HookFileCreator hookFileCreator = new HookFileCreator(HookFileCreator.HOOKNAME_CONDITION_NOTIFIER);
						// These fields get empty defaults first; replacements are kept in a map
						// keyed by name, so a caller pair with the same name, added below,
						// overwrites the default.
						for (String name : new String[] { "COMMAND", "OPTION_LIST", "STATUS", "SIMPARA_PATH_STRING" })
							hookFileCreator.addStringReplacement(name, "");
						hookFileCreator.addStringReplacement("CONDITION", condition.getConditionName());
						for (StringPair sp : stringReplacements)
							hookFileCreator.addStringReplacement(sp.firstStr, sp.secondStr);
						// The one-argument HookFileCreator constructor marks its temp file for
						// deletion, so the runner is told to remove the script.
						hookFileCreator.createAndExecute(new CommandRunner(workingDirName, sc),
						    CommandOutputHandler.simpleCommandOutputHandler, CommandOutputHandler.simpleCommandOutputHandler);
					}
				catch (SimTreeException e)
					{
						Message.warning("Cannot execute condition notifier: " + e.getMessage(), sc);
					}
			}

		/**
		 * Convenience overload for a single pair; it wraps it in a one-element array.
		 */
		public static void createAndExecute(String propName, ConditionEnum condition, String workingDirName,
		    StringPair stringReplacement, SimTreeContext sc)
			{
				createAndExecute(propName, condition, workingDirName, new StringPair[] { stringReplacement }, sc);
			}
	}
