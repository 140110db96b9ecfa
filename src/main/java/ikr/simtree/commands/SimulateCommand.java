/*
 * Runs a simulation for each pairing of parameter path and result definition that the walker hands
 * out, unless the results node says to skip it. doItStarter loads the result definitions, and the
 * walker then reads them through getResultDefs to build its working set. Each item that is not
 * skipped goes with its process slot to RunSim, and actionCount counts only those items.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringContainer;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultDefOption;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.runsim.ProcessSlot;
import ikr.simtree.runsim.RunSim;
import ikr.simtree.vfs.results.node.ResultNodeVFS;
import ikr.simtree.workingset.StringWorkItemInfo;
import ikr.simtree.workingset.WorkItem;

public class SimulateCommand extends WalkerRunSimCommand {
	private ResultDefs resultDefs;

	protected SimulateCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

    @Override
	protected void doItStarter() throws SimTreeException {
		super.doItStarter();
		ResultDefOption rdOption = getCheckedResultDefOption();
		resultDefs = rdOption.getResultDefs();
		// The walker builds its working set from these definitions, so at least one must be
		// present once the option has been checked.
		assert resultDefs != null && resultDefs.size() != 0;
	}

    @Override
	protected ResultDefs getResultDefs() {
		return resultDefs;
	}

    @Override
	void handleWorkItem(WorkItem workItem, ProcessSlot processSlot) throws SimTreeException {
		ResultNodeVFS rnVFS = new ResultNodeVFS(workItem.workDesc.simParaPath,sc);
		ResultDef resultDef = workItem.workDesc.resultDef;
		StringContainer reason = new StringContainer();
		// A skipped item is marked finished here with a note, because it never reaches RunSim.
		// skipSimulate fills reason, which the warning then shows.
		if (rnVFS.skipSimulate(resultDef,reason)) {
			Message.warning("Skipping "+ workItem.workDesc.simParaPath.toFormattedString() +
					", " + resultDef.getFullDisplayString() +
					" (" + reason.getString() + ")",sc);
			workItem.addInfo(new StringWorkItemInfo("(Skipped)", true));
			workItem.fromRunningToFinished();
		} else {
			// This is counted when the item is handed to RunSim, before the run has finished.
			actionCount++;
			RunSim.runSim(	workItem,getCommandDesc().commandEnum, processSlot, rnVFS,
							simulationBinary,paramFileTemplateName,filterFileName,attributesLists,
							isSimTreeParent(), sc);
		}
	}
}
