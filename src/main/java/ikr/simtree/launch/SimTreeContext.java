package ikr.simtree.launch;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.control.ProcessList;
import ikr.simtree.runsim.ProcessScheduler;
import ikr.simtree.workingset.WorkingSet;

import java.util.ArrayList;

/**
 * Simtree context, containing mostly global data related to one SimTree run: instances of
 * schedulers and for working set and process-list, etc.
 */
public class SimTreeContext
	{
		private ProcessScheduler currentProcessScheduler = null;
		private WorkingSet currentWorkingSet = null;
		private ProcessList currentProcessList = null;
		private CommandEnum currentCommand = null;

		/*
		 * Allows differentiation between simultaneously outputted messages on the screen. This is for the
		 * time where multiple simultaneous threads exist.
		 */
		private static int instanceNum = 0;
		/**
		 * Empty for the first context, then "<01>", "<02>" and so on. A single-instance run
		 * therefore gets no prefix.
		 */
		private final String instanceStr;

		private final ArrayList<SimTreeCallbackHandler> callbackHandlers = new ArrayList<SimTreeCallbackHandler>();

		/*
		 * Verbosity flags, initially false, which can be set before a SimTree instance is started.
		 */
		private boolean isVerbose;
		private boolean isVeryVerbose;

		public SimTreeContext()
			{
				// The counter is static, so numbering spans all contexts in the JVM: the first
				// gets "", the second "<01>", the twelfth "<11>". From 100 on, the prefix has
				// three digits.
				if (instanceNum != 0)
					instanceStr = String.format("<%02d>", instanceNum);
				else
					instanceStr = "";
				instanceNum++;
			}

		/**
		 * Thread notes: Method is invoked from the context of the SimTree instance owning this object
		 * and not from that of the registering side.
		 * 
		 * @param simTreeEventEnum event passed to all installed callback handlers.
		 */
		public void onEvent(SimTreeEventEnum simTreeEventEnum)
			{
				// Handlers run in registration order on the calling thread. An exception from one
				// skips the remaining handlers.
				for (SimTreeCallbackHandler h : callbackHandlers)
					h.onSimTreeEvent(simTreeEventEnum);
			}

		/**
		 * Multiple callback handlers can be installed which are invoked one after another.
		 */
		public void addCallbackHandler(SimTreeCallbackHandler h)
			{
				// Duplicates are not filtered; a handler added twice is called twice per event.
				callbackHandlers.add(h);
			}

		/**
		 * We keep a reference to the "current" ProcessScheduler. It may be set only once.
		 */
		public void setCurrentProcessScheduler(ProcessScheduler currentProcessScheduler)
			{
				// The set-once rule is checked only by assertions. With assertions disabled, a
				// second call replaces the value.
				assert currentProcessScheduler != null;
				assert this.currentProcessScheduler == null;
				this.currentProcessScheduler = currentProcessScheduler;
			}

		/**
		 * Returns the "current" ProcessScheduler, see at setCurrentProcessScheduler().
		 * 
		 * @see #setCurrentProcessScheduler(ProcessScheduler)
		 */
		public ProcessScheduler getCurrentProcessScheduler()
			{
				return currentProcessScheduler;
			}

		/**
		 * Gives single access to the working set. The working set may be set (to a non-null value)
		 * only once.
		 */
		public void setCurrentWorkingSet(WorkingSet currentWorkingSet)
			{
				assert currentWorkingSet != null;
				assert this.currentWorkingSet == null;
				this.currentWorkingSet = currentWorkingSet;
			}

		/**
		 * Gives the single access to the process list. The process list may be set (to a non-null
		 * value) only once.
		 */
		public void setCurrentProcessList(ProcessList currentProcessList)
			{
				assert currentProcessList != null;
				assert this.currentProcessList == null;
				this.currentProcessList = currentProcessList;
			}

		/**
		 * See at setCurrentWorkingSet()
		 * 
		 * @return Current working set or null if not set yet.
		 */
		public WorkingSet getCurrentWorkingSet()
			{
				return currentWorkingSet;
			}

		/**
		 * See at setCurrentProcessList().
		 * 
		 * @return Current process list.
		 * @throws SimTreeException when there is no process list right now.
		 */
		public ProcessList getCurrentProcessList() throws SimTreeException
			{
				// Unlike the other getters, this one throws instead of returning null.
				if (currentProcessList == null)
					throw new SimTreeException("No current process list");
				return currentProcessList;
			}

		/**
		 * Stores the current command enum. It may be set only once.
		 */
		public void setCurrentCommand(CommandEnum commandEnum)
			{
				assert currentCommand == null;
				assert commandEnum != null;
				currentCommand = commandEnum;
			}

		/**
		 * Also see at setCurrentCommand()
		 * 
		 * @return Current command under execution, or null if not set yet.
		 */
		public CommandEnum getCurrentCommand()
			{
				return currentCommand;
			}

		/**
		 * Specifies that output is made verbose, but not very verbose.
		 */
		public void setIsVerbose()
			{
				// The flags can only be switched on, never cleared.
				isVerbose = true;
			}

		/**
		 * Specifies that output is made even more verbose than only verbose.
		 */
		public void setIsVeryVerbose()
			{
				// Very verbose implies verbose, so isVeryVerbose() is never true while isVerbose()
				// is false.
				isVerbose = true;
				isVeryVerbose = true;
			}

		/**
		 * @return Whether output is to be made verbose at all the SimTree-related code sites where
		 *         reasonable.
		 */
		public boolean isVerbose()
			{
				return isVerbose;
			}

		/**
		 * States that output is made more verbose than isVerbose().
		 * 
		 * @return true if very verbose output is requested; then isVerbose() is true as well.
		 */
		public boolean isVeryVerbose()
			{
				return isVeryVerbose;
			}

		/*
		 * Helper function for logging to have a string in front of each message, because in
		 * multi-threading mode, each thread might output a message. Returns e.g. "<01>" or "".
		 */
		public static String instanceStr(SimTreeContext sc)
			{
				// A null context yields no prefix, so messages can be logged without a context.
				if (sc == null)
					return "";
				return sc.instanceStr;
			}
	}
