/*
 * Removes results-tree directories for every selected simulation parameter path and reports how
 * many paths had anything removed. For each work item it calls rmDir on the path and then on each
 * shorter prefix. A path counts once, however many of its levels were removed.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.results.tree.ResultsTreeVFS;
import ikr.simtree.workingset.WorkItem;

public class RemoveCommand extends WalkerCommand {
	protected RemoveCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc, false);
	}
    @Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		if (actionCount == 0) {
			Message.warning("No simulation parameter value set removed",sc);
			Message.hint(getCommandDesc(),sc);
		} else {
			Message.notice(actionCount + " simulation parameter value sets removed",sc);
		}
	}
    @Override
	void handleWorkItem(WorkItem workItem) throws SimTreeException {
		SimParaPath spPath = workItem.workDesc.simParaPath.clonePath();
		boolean didRemove = false;
		// Each pass drops the trailing element, so a path of three values tries the three-element
		// prefix, then two, then one, and stops when the clone is empty.
		while (true) {
			if (spPath.size() == 0) {
				break;
			}
			ResultsTreeVFS rtVFS = new ResultsTreeVFS(spPath);
			if (rtVFS.rmDir() != 0) {
				didRemove = true;
			}
			spPath.remove(spPath.size() -1);
		}
		if (didRemove) {
			actionCount++;
		}
		workItem.fromRunningToFinished();
	}
}
