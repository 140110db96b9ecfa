/*
 * Runs the simulation binary for each selected node through RunSim. It hands over a process slot
 * along with the binary, template, filter and attribute settings. Nodes that cannot be collected
 * are finished at once, with a warning and a skipped marker.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringContainer;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.runsim.ProcessSlot;
import ikr.simtree.runsim.RunSim;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.StringWorkItemInfo;
import ikr.simtree.workingset.WorkItem;

/**
 * Collects results by running the simulation binary for each selected node,
 * skipping nodes that cannot be collected.
 */
public class CollectCommand extends WalkerRunSimCommand {

   protected CollectCommand(CommandDesc commandDesc, Options optionList,
         SimTreeContext sc) {
      super(commandDesc, optionList, sc);
   }

   @Override
   void handleWorkItem(WorkItem workItem, ProcessSlot processSlot) throws SimTreeException {

      ResultNodeVFS rnVFS = new ResultNodeVFS(workItem.workDesc.simParaPath,sc);
      StringContainer stringContainer = new StringContainer();
      
      // Collect work items carry no result definition; this is checked only when assertions are
      // enabled.
      assert workItem.workDesc.resultDef == null;
      
      // skipCollect writes the reason into stringContainer, which is then shown in the warning.
      if (rnVFS.skipCollect(stringContainer)) {
         Message.warning("Skipping " + workItem.workDesc.simParaPath.toFormattedString() + " (" + stringContainer.getString() + ")", sc);
         workItem.addInfo(new StringWorkItemInfo("(Skipped)", true));
         workItem.fromRunningToFinished();
      } else {
         // Only started runs are counted; unlike the skip branch, this branch does not mark the
         // item finished itself.
         this.actionCount++;
         RunSim.runSim(workItem, this.getCommandDesc().commandEnum, processSlot, rnVFS,
               this.simulationBinary, this.paramFileTemplateName, this.filterFileName, this.attributesLists, this.isSimTreeParent(), this.sc);
      }
}
   


}
