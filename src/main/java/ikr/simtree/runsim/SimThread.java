/*
 * Runs one simulation process in its own thread. The constructor claims the process slot, and
 * run() then does the rest. It announces the start and runs a local or remote hook through a
 * CommandRunner. It then reports a nonzero exit value, frees the slot, records the result in the
 * work item and announces the finish. The static helpers find running simulation threads by the
 * name prefix that createUniqueName gives them, searching the caller's thread group and its
 * subgroups.
 */
package ikr.simtree.runsim;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.control.channel.ChannelCommandEnum;
import ikr.simtree.control.channel.ChannelEnum;
import ikr.simtree.hooks.ConditionEnum;
import ikr.simtree.hooks.ConditionNotifyCreator;
import ikr.simtree.hooks.HookFileCreator;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.workingset.StringWorkItemInfo;
import ikr.simtree.workingset.StringsWorkItemInfo;
import ikr.simtree.workingset.WorkItem;

public class SimThread implements Runnable
  {
  /**
   * Shared by createUniqueName and areSimThreadsRunningR, so thread detection depends on both
   * using this prefix.
   */
  private static final String SIMTHREAD_NAME_START = "SimTreeSimThread" ;

  private final WorkItem workItem ;

  private final ProcessSlot slot ;

  private final SimTreeContext sc ;


  /** Working directory for the execution. */
  private final String workingDirName ;


  private final String cmdLine ;
  private final String command ;

  private final SimParaPath simParaPath ;

  /** Indicates whether the simtree calling this thread is the simtree that collects the results. */
  private final boolean isSimTreeParent ;

  /**
   * Marks the slot as used by the work item.
   *
   * @param workItem : Describes this process.
   * @param slot     : The process slot to use.
   * @param workingDirName: Working dir
   * @param command      : command to run.
   * @param cmdLine      : command line arguments.
   * @param simParaPath  : The simulation parameter path of this process.
   * @param isSimTreeParent : Indicates whether this is the simtree parent.
   * @param sc : The simtree context.
   */
  protected SimThread(WorkItem workItem, ProcessSlot slot,
                      String workingDirName,
                      String command, String cmdLine,
                      SimParaPath simParaPath,
                      boolean isSimTreeParent,
                      SimTreeContext sc)
    {

    assert slot != null ;
    assert cmdLine != null ;
    assert command != null && command.length() != 0 ;
    assert workingDirName != null ;
    assert workItem != null ;

    this.workItem = workItem ;
    this.isSimTreeParent = isSimTreeParent ;

    this.slot = slot ;
    this.workingDirName = workingDirName ;
    this.cmdLine = cmdLine ;
    this.command = command ;
    this.simParaPath = simParaPath ;
    this.sc = sc ;

    // Runs on the constructing thread, before the new thread starts. use() asserts that this
    // thread is named "main", so the slot is busy before runSim returns and the scheduler cannot
    // hand it out again.
    this.slot.use(workItem.workDesc) ;
    }


  /**
   * Runs the process via a hook, records the result in the work item and frees the slot.
   */
  @Override
  public
  void run()
    { String origCommand = this.command + " " + this.cmdLine ;

      ConditionNotifyCreator.createAndExecute(
        "st.b.notify_simulation_condition.1",
        ConditionEnum.SIMULATION_STARTED,
        this.workingDirName,
        new StringPair[] {
          new StringPair("SIMPARA_PATH_STRING", this.simParaPath.toFormattedString()),
          new StringPair("COMMAND", this.command)
        },
        this.sc) ;

    // Create a hook to start the simulation and execute it.

    HookFileCreator hookFileCreator ;
    if (slot.isLocal())
      { hookFileCreator = new HookFileCreator("execute-simprog-local") ; }
    else
      { hookFileCreator = new HookFileCreator("execute-simprog-remote") ;
        hookFileCreator.addStringReplacement("REMOTE_HOSTNAME", slot.hostName()) ;
      }

    hookFileCreator.addStringReplacement("COMMAND", origCommand) ;

    CommandOutputHandler stdoutHandler ;
    // Only the second constructor argument differs between the parent and the child case.
    if (this.isSimTreeParent)
      stdoutHandler = new CommandOutputHandler(false, false, null, true) ;
    else
      stdoutHandler = new CommandOutputHandler(false, true, null, true) ;

    CommandOutputHandler stderrHandler = new CommandOutputHandler(true, false, null, false) ;


    CommandRunner commandRunner ;
    // Stays -1 when the hook cannot be created. The failure report below then runs, and "(-1)" is
    // recorded in the work item.
    int exitValue = -1 ;

    commandRunner = new CommandRunner(this.workingDirName, this.sc) ;

    commandRunner.setWorkDesc(this.workItem.workDesc) ;

    commandRunner.enableHandleProcessList() ;
    // Only a child passes its standard input through to the process.
    if (!this.isSimTreeParent)
      commandRunner.enablePassThroughStdin() ;

    try
      { exitValue = hookFileCreator.createAndExecute(commandRunner, stdoutHandler, stderrHandler).exitValue ; }
    catch (SimTreeException e)
      { Message.error("Cannot create subprocess: " + e.getMessage(), this.sc) ;
      }


    // Any nonzero value, including the -1 left by a failed hook creation, prints the collected
    // stderr together with the full command and the host it ran on.
    if (exitValue != 0)
      Helpers.printFailedProgramOutputStdErr(exitValue, stderrHandler,
        "The failed command was [" +  origCommand + "] started on " +
        ((this.slot.isLocal()) ? "the local host" : this.slot.hostName()), sc) ;
    Helpers.setExitValue(exitValue) ;


    // Exit value 255 from a remote slot removes that slot from the collection, so the scheduler no
    // longer offers it. removeMe only takes it out of the list, so the free() below still runs on
    // it.
    if (!this.slot.isLocal())
      { if (exitValue == 255)
          { Message.warning("Calling the remote command failed, removing the failing slot on host " + this.slot.hostName(), this.sc) ;
            this.slot.removeMe() ;
          }
      }

    // Must run even for a removed slot, because free() raises the completed count that printStatus
    // reports as "Completed n processes".
    this.slot.free() ;

    this.workItem.addInfo(new StringWorkItemInfo("(" + exitValue + ")", true)) ;

    this.workItem.addInfo(new StringsWorkItemInfo("Messages from simtree-callsim and from the simulation binary",
        stdoutHandler.getUpstreamMessageCollector().getChannelMessages(ChannelEnum.CS, ChannelCommandEnum.NONE)
        )
      ) ;

    // Done after the slot is freed and both infos are added, so a finished work item already
    // carries its exit value and messages.
    this.workItem.fromRunningToFinished() ;

    ConditionNotifyCreator.createAndExecute(
        "st.b.notify_simulation_condition.1",
        ConditionEnum.SIMULATION_FINISHED,
        this.workingDirName,
        new StringPair[] {
          new StringPair("SIMPARA_PATH_STRING", this.simParaPath.toFormattedString()),
          new StringPair("STATUS", "return code " + exitValue),
          new StringPair("COMMAND", this.command)
      },
      this.sc) ;

    Helpers.atThreadExit() ;
    }


  /**
   * Searches only the current thread's group and its subgroups, not every thread in the JVM.
   */
  public static boolean areSimThreadsRunning()
    { return areSimThreadsRunningR(Thread.currentThread().getThreadGroup()) ; }


  private static boolean areSimThreadsRunningR(ThreadGroup group)
    {
    int numThreads = group.activeCount();
    // activeCount is only an estimate, so the array is doubled, for example 3 active threads gives
    // room for 6. enumerate returns how many entries it actually filled.
    Thread[] threads = new Thread[numThreads*2];
    // Non-recursive enumeration, so subgroups are searched by the recursive calls below instead of
    // being listed twice.
    numThreads = group.enumerate(threads, false);

    for (int i=0; i<numThreads; i++) {
    	if (threads[i].getName().startsWith(SIMTHREAD_NAME_START) )
        {
        	return true;
        }
    }

    int numGroups = group.activeGroupCount();
    ThreadGroup[] groups = new ThreadGroup[numGroups*2];
    numGroups = group.enumerate(groups, false);

    for (int i=0; i<numGroups; i++) {
      if (areSimThreadsRunningR(groups[i])) {
          return true;
      }
    }

    return false;
    }


  /**
   * Thread id 42 gives "SimTreeSimThread-42", unique because thread ids are.
   */
  protected static String createUniqueName(Thread simThread)
    { return SIMTHREAD_NAME_START + "-" + simThread.getId() ; }

  }
