package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.SimulationParameterPathOption;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;
import ikr.simtree.vfs.results.tree.ResultsTreeState;
import ikr.simtree.workingset.WorkItem;
import ikr.simtree.workingset.WorkingSet;
import ikr.simtree.workingset.WorkingSetBuilder;

/**
 * doIt runs a fixed sequence: doItStarter, build the working set, handleWorkingSet, then
 * doItFinal. Subclasses hook into these steps.
 */
public abstract class WalkerCommand extends Command {
	protected int actionCount;
	private boolean confUseCurrentValuesWhenParaOptionNotGiven;
	
	public WalkerCommand(	CommandDesc commandDesc, Options optionList, SimTreeContext sc,
							boolean confUseCurrentValuesWhenParaOptionNotGiven) {
		super(commandDesc, optionList, sc);
		this.confUseCurrentValuesWhenParaOptionNotGiven = confUseCurrentValuesWhenParaOptionNotGiven;
		// false, if working on not detemined but given parameters (e.g. remove)
		// true, if working on no parameters AND given parameters (e.g. simulate)
	}
	@Override
	public void doIt() throws SimTreeException {
		// This option only ever switches the constructor setting to true, never to false.
		if (isBoolOptionSet(OptionEnum.FORCE_ALL_VALUES)) {
			confUseCurrentValuesWhenParaOptionNotGiven = true;
		}
		// Informational only. A null method is reported but does not stop the command.
		SimulationMethodEnum simulationMethod = ResultsTreeState.getSimulationMethod(false,sc);
				// true if enumeration error should stop here
		if (simulationMethod == null) {
			Message.notice("Simulation method is not detectable from content of results tree",sc);
		} else {
			Message.notice(	"Simulation method is " + simulationMethod.readableName,sc);
		}

		// Must run before the builder is created, because getResultDefs in subclasses returns
		// fields set here.
		doItStarter();
		WorkingSetBuilder workingSetBuilder =
			new WorkingSetBuilder(
					getOptions(OptionEnum.SIMULATION_PARAMETER),
					(SimulationParameterPathOption) getOption(OptionEnum.SIMULATION_PARAMETER_PATH),
					getResultDefs(), getCommandDesc().commandEnum,
					confUseCurrentValuesWhenParaOptionNotGiven);
		handleWorkingSet(workingSetBuilder.getWorkingSet(sc));
		doItFinal();
	}
	/**
	 * null means no result definitions are passed to the working set builder.
	 */
	protected ResultDefs getResultDefs() {
		return null;
	}
	protected void doItFinal() throws SimTreeException { // may be overridden
	}
	protected void doItStarter() throws SimTreeException { // may be overridden
	}
	abstract void handleWorkItem(WorkItem workItem) throws SimTreeException;
		// called once per working item for execution
	protected void handleWorkingSet(WorkingSet workingSet) throws SimTreeException {
			// normally walker by sequential execution
			// may be overridden, e.g. for runSim things within worker processes (see WalkerRunSimCommand)
		assert !allowRemoteControl();
		WorkItem workItem;
		// Runs items one after another until none is waiting. Each handleWorkItem is expected to
		// move its item to finished.
		while ((workItem = workingSet.getNextWaitingAndMoveFromWaitingToRunning()) != null) {
			handleWorkItem(workItem);
		}
	}
}
