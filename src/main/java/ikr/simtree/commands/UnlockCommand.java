/*
 * Unlocks all existing results under each selected parameter path, one work item at a time. It
 * then reports the total, or warns with a usage hint when nothing was unlocked.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.WorkItem;

public class UnlockCommand extends WalkerCommand {
	protected UnlockCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc, false);
	}

	@Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		if (actionCount == 0) {
			Message.warning("Nothing selected to unlock",sc);
			Message.hint(getCommandDesc(),sc);
		} else {
			Message.notice(actionCount + " simulation parameter value sets unlocked",sc);
		}
	}

	@Override
	void handleWorkItem(WorkItem workItem) throws SimTreeException {
		ResultNodeVFS rnVFS = new ResultNodeVFS(workItem.workDesc.simParaPath,sc);
		// This adds whatever count unlockAllExistingResults returns, so actionCount sums per-path
		// counts rather than counting each path once.
		actionCount += rnVFS.unlockAllExistingResults();
		workItem.fromRunningToFinished();
	}
}
