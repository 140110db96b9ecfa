/*
 * Keeps the processes currently running work items. Every method synchronizes on the list, so an
 * add or remove from another thread waits while a status query or kill runs. That can take seconds
 * because of reply timeouts.
 */
package ikr.simtree.control;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.workingset.WorkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * maintains a list of processes currently working on a work-item
 */
public class ProcessList {
  private final List<ProcessDescription> processDescriptions = new ArrayList<ProcessDescription>();
  
  public synchronized void add (ProcessDescription processInfo) {
    processDescriptions.add(processInfo);
  }
  
  public synchronized void remove (ProcessDescription processInfo) {
    processDescriptions.remove(processInfo);
  }
      
  /**
   * Sending every request before collecting lets processes prepare replies in parallel; collection
   * then waits up to 3 s per reply line. An empty list still pauses 500 ms and returns no lines.
   */
  public synchronized Strings getProcessStatusList () throws SimTreeException {
    // first request all
    for (ProcessDescription desc:processDescriptions) {
      desc.requestStatusInfo();
    }
    // now retrieve
    Helpers.pauseThread(500L);
    Strings ret = new Strings();
    for (ProcessDescription desc:processDescriptions) {
      ret.addAll(desc.getProcessInfo());
    }
    return ret;
  }
  
  /**
   * Matches with workDesc.matches(..., true). A second match throws, but only after the first
   * match's process family has already been sent KILL.
   */
  public synchronized Strings killProcess (WorkItem workItem) throws SimTreeException {
    Strings ret = new Strings();
    boolean found = false;
    for (ProcessDescription desc:processDescriptions) {
      if (desc.workDesc.matches(workItem.workDesc, true)) {
        if (found) throw new SimTreeException("More than one process found for this work item");
        ret.addAll(desc.killProcessFamily());
        found = true;
      }
    }
    if (!found) {
      ret.add("No process for this work item found");
    }
    return ret;
  }
}
