/*
 * Handles requests on the procs object using the context's current ProcessList. List returns every
 * process's status lines under a heading. Kill builds a working set from the options and kills the
 * processes matching each waiting work item in turn.
 */
package ikr.simtree.control;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.workingset.WorkItem;
import ikr.simtree.workingset.WorkingSet;

public class ProcsObjectCommandHandler extends ObjectCommandHandler{
  @Override
  protected ControlAnswer handle (ControlRequest controlRequest, Options options, SimTreeContext sc) throws SimTreeException {
    ControlAnswer answer = new ControlAnswer();
    ProcessList processList = sc.getCurrentProcessList();
    
    SWITCH: switch (controlRequest.controlMethod) {
      case LIST:
        answer.addAnswer("Process list", 0);
        answer.addAnswer(processList.getProcessStatusList(),1);
      break SWITCH;

      case KILL:
        // The method is KILL in this branch, so the comparison is false and no result definition
        // is required.
        WorkingSet workingSet = createWorkingSetFromOptions(options, controlRequest.controlMethod==ControlMethodEnum.ADD, sc);
        WorkItem workItem;
        boolean atLeastOne = false;
        assert false; // TBD
        // Each item taken is moved from waiting to running in the working set, so the loop ends
        // once the waiting queue is empty.
        while ((workItem=workingSet.getNextWaitingAndMoveFromWaitingToRunning())!=null) {
          atLeastOne = true;
          answer.addAnswer("Killing processes for "+workItem.workDesc.toFormattedString(),0);
          answer.addAnswer(processList.killProcess(workItem),1);
        }
        if (!atLeastOne) answer.addAnswer("Nothing to do", 0);
      break SWITCH;
      
      // Reached only for methods other than list and kill, which parse already rejects for procs.
      default: answer.addAnswer("Internal error",0);
    }
    return answer;
  }
}
