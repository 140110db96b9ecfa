/*
 * Base for commands that start simulation runs in worker processes on local or remote process
 * slots. doItStarter resolves the parameter file template, an optional filter file, an optional
 * attributes file and the simulation binary. It also sets up the process scheduler and a new
 * process list in the context. handleWorkingSet then loops: whenever work waits, it takes a free
 * slot and hands it with the next item to the subclass's two-argument handleWorkItem. The loop
 * ends once no item waits and no simulation thread runs, and doItFinal then tells the scheduler
 * that no more processes will be started.
 */
package ikr.simtree.commands;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPairsFileReader;
import ikr.simtree.control.ProcessList;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.LocalProcessSlotsOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.SingleArgOption;
import ikr.simtree.parafile.AttributesLists;
import ikr.simtree.runsim.ProcessScheduler;
import ikr.simtree.runsim.ProcessSlot;
import ikr.simtree.runsim.SimThread;
import ikr.simtree.vfs.StudyRootVFS;
import ikr.simtree.workingset.WorkItem;
import ikr.simtree.workingset.WorkingSet;

import java.io.File;

public abstract class WalkerRunSimCommand extends WalkerCommand { // executing simulation runs
	protected String paramFileTemplateName;
	protected AttributesLists attributesLists;
	protected String filterFileName;
	private ProcessScheduler processScheduler;
	protected String simulationBinary;
	protected String simulationParameters;

	protected WalkerRunSimCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc, true);
	}
	/**
	 * Returns the option's argument resolved to an absolute path, or defaultName, which may be
	 * null, when the option was not given. Readability is checked afterwards, and only for the
	 * template.
	 */
	private static String resolveExistingFile(	SingleArgOption option, String defaultName)
			throws SimTreeException {
		if (option != null) {
			return StudyRootVFS.resolveFilenameToAbsolutePath(option.getSingleArg());
		}
		return defaultName;
	}
    @Override
	protected void doItStarter() throws SimTreeException {
		super.doItStarter();

		paramFileTemplateName =
			resolveExistingFile(	getSingleArgOption(OptionEnum.PARAMETER_FILE_TEMPLATE),
									StudyRootVFS.getParaFileTemplateAbsName());
		assert paramFileTemplateName != null; // default name works

		Message.notice("Using parameter file template " +
						StudyRootVFS.reduceName(paramFileTemplateName),sc);

		filterFileName = 
			resolveExistingFile(getSingleArgOption(OptionEnum.FILTER_FILE), null);

		// Because this check comes after resolving, an unreadable template stops the command
		// whether it came from the option or from the default.
		if (!FileOPs.isFileReadable(paramFileTemplateName)) {
			throw new SimTreeException("Cannot read Parameter file template "+ paramFileTemplateName);
		}

		String absAttributeFileName = StudyRootVFS.getAttributesFileAbsName();
		// The attributes file is optional: when it cannot be read, attributesLists stays null and
		// subclasses pass it on as null.
		if (new File(absAttributeFileName).canRead()) {
			attributesLists = StringPairsFileReader.readAttributesListsFile(absAttributeFileName);
			Message.notice("Using attributes file " +
						StudyRootVFS.reduceName(absAttributeFileName),sc);
		} else {
			attributesLists = null;
		}

		processScheduler = new ProcessScheduler(isSimTreeParent(),
								(LocalProcessSlotsOption) getOption(OptionEnum.LOCAL_PROCESS_SLOTS),
								getOptions(OptionEnum.REMOTE_PROCESS_SLOTS), sc);
		// The scheduler goes into the context only when remote control is allowed, and the no-slot
		// warning below points the user there to add slots.
		if (allowRemoteControl()) {
			sc.setCurrentProcessScheduler(processScheduler);
		}

		sc.setCurrentProcessList(new ProcessList());

		SingleArgOption singleArgOption =
				(SingleArgOption) getOption(OptionEnum.SIMULATION_BINARY);
		simulationBinary = singleArgOption.getSingleArg();
		assert simulationBinary != null; // default name set
		simulationBinary = StudyRootVFS.resolveFilenameToAbsolutePath(simulationBinary);
	}
    @Override
	protected void handleWorkingSet(WorkingSet workingSet) throws SimTreeException {
		boolean warnedOnNoSlots = false;
		assert allowRemoteControl();
		sc.setCurrentWorkingSet(workingSet);
		while (true) {
			ProcessSlot processSlot = null;
			// A slot is requested only while items are waiting; otherwise the loop just checks
			// whether running threads have finished.
			if (!workingSet.isWaitingEmpty()) {
				processSlot = processScheduler.getSlot();
				// The loop warns once per stretch without a slot and polls every second. The flag
				// is cleared on any pass that reaches the code below, whether because a slot was
				// obtained or because nothing waits.
				if (processSlot == null) { // no slots or waiting for slot
					if (!warnedOnNoSlots) {
						warnedOnNoSlots = true;
						Message.warning("No process slot available, add with remote control" +
										" or abort program",sc);
					}
					Helpers.pauseThread(1000); // wait for new process slots
					continue;
				}
			}
			warnedOnNoSlots = false;
			WorkItem workItem = null;
			if (processSlot != null) {
				workItem = workingSet.getNextWaitingAndMoveFromWaitingToRunning();
			}
			if (workItem != null) {
				assert processSlot != null;
				handleWorkItem(workItem,processSlot);
			} else {
				// With nothing started this pass, the loop returns only when no simulation thread
				// runs and no item waits. For example, while the last item still runs, each pass
				// pauses 500 ms plus 50 ms until its thread ends.
				if (SimThread.areSimThreadsRunning()) { // with running threads walking heavy
					Helpers.pauseThread(500); // (but mainly waiting)
				} else {
					if (workingSet.isWaitingEmpty()) {
						return;
					}
				}
			}
			Helpers.pauseThread(50);
				// slow down walker stuff to make room for remote control responses
		}
	}
	abstract void handleWorkItem(WorkItem workItem, ProcessSlot processSlot) throws SimTreeException;
		// called once per working item for execution
		// really starts subthreads, which in turn manage worker processes,
		// so that it is true subthreads or processes, which work on work items
	@Override
	protected void handleWorkItem(WorkItem workItem) throws SimTreeException {
		// The one-argument variant is never reached from here, because handleWorkingSet in this
		// class always calls the variant with a slot.
		assert false; // never to be called here
	}
    @Override
	protected void doItFinal() throws SimTreeException {
		super.doItFinal();
		// This runs after handleWorkingSet has returned, when no item waits and no simulation
		// thread is running.
		processScheduler.noMoreProcessesWillBeStarted();
	}
}
