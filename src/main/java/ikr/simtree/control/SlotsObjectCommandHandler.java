/*
 * Handles slot control requests against the context's current process scheduler. For ADD and
 * REMOVE it reads the slot count from the local-slots option and from every remote-slots option.
 * It then calls the scheduler once per slot and sums the values those calls return into a one-line
 * answer. LIST returns the scheduler's slot status strings under a header.
 */
package ikr.simtree.control;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.LocalProcessSlotsOption;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.RemoteProcessSlotsOption;
import ikr.simtree.runsim.ProcessScheduler;

public class SlotsObjectCommandHandler extends ObjectCommandHandler
{
	@Override
	protected ControlAnswer handle
	(
		ControlRequest controlRequest,
		Options options, 
		SimTreeContext sc
	)
		throws SimTreeException
	{
		ControlAnswer answer = new ControlAnswer();
		ProcessScheduler processScheduler = sc.getCurrentProcessScheduler();
		// The check comes before the switch, so LIST also fails with an exception when there is no
		// current scheduler.
		if (processScheduler == null)
			throw new SimTreeException("No current slot list");

		switch (controlRequest.controlMethod)
		{
			case ADD :
			case REMOVE :

				int countSlot = 0 ;

				// The local option may be absent, giving null; then only remote options contribute
				// to the count.
				LocalProcessSlotsOption lps = (LocalProcessSlotsOption) options.getOption(OptionEnum.LOCAL_PROCESS_SLOTS);
				if (lps != null)
				for (int i=0; i < lps.getNumberOfSlots(); i++)
				{
					// ADD and REMOVE share the outer case, so the method is tested again per slot;
					// the default branch cannot be reached from the outer cases.
					switch (controlRequest.controlMethod)
					{
						case ADD :
							countSlot += processScheduler.addLocalSlot();
							break;
						case REMOVE :
							countSlot += processScheduler.removeLocalSlot();
							break;
						default :
							throw new SimTreeException("Internal error");
					} // switch
				}

				// Each remote option carries its own host and slot count, and each option is
				// processed in turn with its own host.
				for (Option o : options.getOptions(OptionEnum.REMOTE_PROCESS_SLOTS))
				{
					RemoteProcessSlotsOption ro = (RemoteProcessSlotsOption) o;
					for (int i=0; i < ro.getNumberOfSlots(); i++)
					{
						switch (controlRequest.controlMethod)
						{
							case ADD :
								countSlot += processScheduler.addRemoteSlot(ro.getHost());
								break;
							case REMOVE :
								countSlot += processScheduler.removeRemoteSlot(ro.getHost());
								break;
							default :
								throw new SimTreeException("Internal error");
						} // switch
					}
				}

				// The total of the returned values decides the reply: for example two local slots
				// each returning 1 on ADD give "2 Slots added", and a total of zero gives "No
				// Slots found".
				if (countSlot != 0)
					answer.addAnswer
					(
						countSlot + 
						" Slots " + 
						(	controlRequest.controlMethod == ControlMethodEnum.ADD ? 
							"added" 
							: 
							"removed"), 0
					);
				else
					answer.addAnswer("No Slots found", 0);

				break;
			
			case LIST :

				answer.addAnswer("Slot list", 0);
				answer.addAnswer(processScheduler.getSlotStatusStrings(), 1);
				break;

			default :
				answer.addAnswer("Internal error", 0);
				break;

		} // switch

		return answer;
	}

}
