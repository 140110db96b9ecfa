/*
 * Removes stored results for each selected parameter value set during the walk. With the force
 * option it clears the whole directory; otherwise it removes only the existing results. A shared
 * flag tracks failures, and the final step reports the count and warns if anything remained.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.WorkItem;

public class CleanCommand extends WalkerCommand {

   /**
    * Set to true by doItStarter and cleared by any item whose removal returns false; nothing else
    * sets it back during the walk.
    */
   private boolean allDone;
   
   protected CleanCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
      super(commandDesc, optionList, sc, false);
   }

   protected void doItStarter() throws SimTreeException {
      super.doItStarter();
      this.allDone = true;
   }

   protected void doItFinal() throws SimTreeException {
      super.doItFinal();
      // Zero means no item was handled, so the user gets a hint instead of a count.
      if (this.actionCount == 0) {
         Message.warning("Nothing selected to clean", sc);
         Message.hint(this.getCommandDesc(), sc);
      } else {
         Message.notice("Results for " + this.actionCount
               + " simulation parameter value sets cleaned", sc);
      }
      if (!this.allDone) {
         Message.warning(
               "Not all results could be removed, maybe directory was locked, use SimTree unlock", sc);
      }
   }

   void handleWorkItem(WorkItem workItem) throws SimTreeException {

      ResultNodeVFS resultNodeVFS = new ResultNodeVFS(workItem.workDesc.simParaPath,sc);
      
      if (this.isBoolOptionSet(OptionEnum.FORCE_DELETE_FOREIGN_FILES)) {
         if (!resultNodeVFS.completelyCleanDirectory()) {
            this.allDone = false;
         }
      } else {
         if (!resultNodeVFS.removeAllExistingResults()) {
            this.allDone = false;
         }
      }
      // Counted even when removal failed; failures show up only through allDone.
      this.actionCount++;
      workItem.fromRunningToFinished();
   }

}
