package ikr.simtree.runsim;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.parafile.AttributesLists;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.StudyRootVFS;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.StringWorkItemInfo;
import ikr.simtree.workingset.WorkItem;

public class RunSim
  {

  /**
   * Runs the simulation for the work item in a new SimThread.
   * resultDef is the result definition to generate in the working directory.
   *
   * @param workItem     : Defines the work item which is started.
   * @param remoteCommand : command name to run on the remote host (if different from local command name).
   * @param processSlot  : use this process slot.
   * @param rnVFS        : defines the items for which to run, and the path of the result directory.
   * @param paramFileTemplateName :  file name of the simulation parameter file.
   * @param filterFileName:  may be null, Name of the filter file without the path.
   * @param isSimTreeParent  : if true, this is the simtree parent
   * @param sc : The simtree context.
   */
  public static void runSim(final WorkItem workItem, CommandEnum remoteCommand, ProcessSlot processSlot,
                            ResultNodeVFS rnVFS, String simulationBinaryPath, String paramFileTemplateName, String filterFileName, AttributesLists attributesLists,
                            boolean isSimTreeParent, SimTreeContext sc
                            ) throws SimTreeException
    { assert simulationBinaryPath != null ;
      assert rnVFS != null ;
      assert workItem != null ;
      assert processSlot != null ;

      ResultDef resultDef = workItem.workDesc.resultDef ;

      String cmdLine = "" ;
      String command = "SimTree " ;


      // Every child gets these options. Verbosity is passed on at a single level, and very verbose
      // takes precedence.
      cmdLine += Option.option2commandline(OptionEnum.CHILD) ;
      cmdLine += Option.option2commandline(OptionEnum.IGNORE_DEFAULT_CONFIG) ;
      cmdLine += Option.option2commandline(OptionEnum.STUDY_ROOT, StudyRootVFS.getStudyRoot()) ;
      if (sc.isVeryVerbose())
        cmdLine += Option.option2commandline(OptionEnum.VERY_VERBOSE) ;
      else if (sc.isVerbose())
        cmdLine += Option.option2commandline(OptionEnum.VERBOSE) ;

      SimParaPath simParaPath = rnVFS.getSimParaPath() ;
      String workingDirName = rnVFS.getAbsWorkingDirName(resultDef) ;

      if (processSlot.isLocal())
        {
          // If the environment cannot be built, the work item is finished here and no SimThread is
          // created, so the slot is never used and stays free.
          try
            { rnVFS.prepareExecutionEnvironment(
                remoteCommand, paramFileTemplateName, filterFileName, attributesLists, resultDef, simulationBinaryPath
                );
            }
          catch (SimTreeException e)
            {
            Message.error("Cannot create execution environment for " +
                                   simParaPath.toFormattedString() + " (" + e.getMessage() + ")", sc) ;
            Helpers.setExitValue(-1) ;

            workItem.addInfo(new StringWorkItemInfo("(Failed)", true));

            workItem.fromRunningToFinished() ;
            return ;
            }


          // Locally the child runs EXEC in the prepared working directory.
          command += CommandEnum.EXEC.commandName ;

          cmdLine += Option.option2commandline(OptionEnum.WORKING_DIRECTORY, workingDirName) ;
        }
      else
        { FileOPs.mkDirs(workingDirName) ;

        // The remote side gets the parameter path, binary, template and filter file as options
        // instead of a prepared environment. Only the working directory is created here.
        command += remoteCommand.commandName ;

        cmdLine += " " + simParaPath.toFormattedString(SimPara.FormatEnum.OPTION_SHORT) ;

        cmdLine += Option.option2commandline(OptionEnum.LOCAL_PROCESS_SLOTS, "1") ; // Always 1, disregard the allocated local slots.

        // The result definition option is passed only for SIMULATE.
        if (remoteCommand == CommandEnum.SIMULATE)
          cmdLine += Option.option2commandline(resultDef.getOptionEnum(), resultDef.getOptionArgumentString()) ;

        // Absolute, so the path does not depend on the directory the remote command starts in.
        cmdLine += Option.option2commandline(OptionEnum.SIMULATION_BINARY, FileOPs.toAbsolutePath(simulationBinaryPath)) ;
        cmdLine += Option.option2commandline(OptionEnum.PARAMETER_FILE_TEMPLATE, paramFileTemplateName) ;
        if (filterFileName != null)
          cmdLine += Option.option2commandline(OptionEnum.FILTER_FILE, filterFileName) ;
        }

      // The SimThread constructor marks the slot used before the thread starts, so the next
      // getSlot call cannot pick it.
      Thread simThread = new Thread(new SimThread(
              workItem, processSlot, workingDirName,
              command, cmdLine, simParaPath, isSimTreeParent, sc)) ;

      // A unique name for the thread is created by SimThread.
      simThread.setName(SimThread.createUniqueName(simThread)) ;
      // The name is set before start, so areSimThreadsRunning recognises the thread for its whole
      // run.
      simThread.start() ;
      }
  }
