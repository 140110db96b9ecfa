/*
 * Creates result directories for each selected parameter value set during the walk, then reports
 * their total at the end.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.results.tree.ResultsTreeVFS;
import ikr.simtree.workingset.WorkItem;

public class AddCommand extends WalkerCommand {
   
   protected AddCommand(CommandDesc commandDesc,
         Options optionList, SimTreeContext sc) {
      super(commandDesc, optionList, sc, true);
   }
   
   protected void doItFinal() throws SimTreeException {
      super.doItFinal();
      Message.notice(this.actionCount
            + " simulation parameter value sets added", sc);
   }
   
   void handleWorkItem(WorkItem workItem) throws SimTreeException {
      ResultsTreeVFS resultsTreeVFS = new ResultsTreeVFS(workItem.workDesc.simParaPath);
      // mkDirs returns a count that is summed here, so the final message reports that total rather
      // than the number of items handled.
      this.actionCount = this.actionCount + resultsTreeVFS.mkDirs();
      workItem.fromRunningToFinished();
   }

}
