/*
 * Handles working-set control requests on the context's current working set. ADD and REMOVE build
 * a temporary working set from the request options, then merge it into the current set or subtract
 * it from it. The reply lists the work descriptions that merge or subtract returned. LIST prints
 * the waiting, running and finished groups, or only the groups named as parameters. Without a
 * current working set every request fails with an exception.
 */
package ikr.simtree.control;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.workingset.WorkDesc;
import ikr.simtree.workingset.WorkDescs;
import ikr.simtree.workingset.WorkingSet;

public class WSObjectCommandHandler extends ObjectCommandHandler 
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
		WorkingSet currentWorkingSet = sc.getCurrentWorkingSet();
		if (currentWorkingSet == null)
			throw new SimTreeException("No current working set");

		switch (controlRequest.controlMethod)
		{
			case ADD :
			case REMOVE :

				// The boolean tells the builder whether the set is meant for adding (true) or
				// removing (false).
				WorkingSet workingSet = createWorkingSetFromOptions(options, controlRequest.controlMethod == ControlMethodEnum.ADD, sc);

				WorkDescs workDescsHandled;
				// merge and subtract return the work descriptions they actually handled, and only
				// those are reported below.
				if (controlRequest.controlMethod == ControlMethodEnum.ADD)
					workDescsHandled = currentWorkingSet.merge(workingSet);
				else
					workDescsHandled = currentWorkingSet.subtract(workingSet);
					
				String verb = (controlRequest.controlMethod == ControlMethodEnum.ADD ? "added" : "removed");
				if (workDescsHandled.size() == 0)
					answer.addAnswer("No work items " + verb, 0);
				else
				{
					answer.addAnswer("The following work items were " + verb, 0);
					// Each handled item is indented one level under the header line.
					for (WorkDesc workDesc : workDescsHandled)
						answer.addAnswer(SHelpers.indent(1) + workDesc.toFormattedString(), 1);
				}
					
				break;
			
			case LIST :

				answer.addAnswer("Work item list", 0);
				
				// With no parameters all work items are listed
				if (controlRequest.controlMethodParameters.size() == 0)
				{
					// With no parameters the groups appear in the order waiting, running,
					// finished.
					answer.addAnswer(currentWorkingSet.toDisplayStringsWaiting(), 1);
					answer.addAnswer(currentWorkingSet.toDisplayStringsRunning(), 1);
					answer.addAnswer(currentWorkingSet.toDisplayStringsFinished(), 1);
				}
				else
				for (ControlMethodParameterEnum para : controlRequest.controlMethodParameters)
				{
					switch (para)
					{
						case RUNNING :
							answer.addAnswer(currentWorkingSet.toDisplayStringsRunning(), 1);
							break;
						case WAITING :
							answer.addAnswer(currentWorkingSet.toDisplayStringsWaiting(), 1);
							break;
						case FINISHED :
							answer.addAnswer(currentWorkingSet.toDisplayStringsFinished(), 1);
							break;
						default :
							break;
					} // switch
				}
				break;

			default :
				
				answer.addAnswer("Internal error", 0);
				break;

		} // switch
		
		return answer;
	}

}
