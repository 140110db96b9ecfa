package ikr.simtree.workingset;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains a set of WorkItems. Each of them is in one of the three lists
 * depending on its current state as waiting, running or finished.
 */
public class WorkingSet
{
	/**
	 * Each item sits in one list at a time. It moves waiting → running → finished, always taken
	 * from the head and appended at the tail.
	 */
	private final LinkedList<WorkItem> waitingList=new LinkedList<WorkItem>();
	private final LinkedList<WorkItem> runningList=new LinkedList<WorkItem>();
	private final LinkedList<WorkItem> finishedList=new LinkedList<WorkItem>();

	
	/**
	 * Adds the given WorkItem at the end of the waitingList.
	 */
	protected synchronized void addToWaiting(final WorkItem workItem)
	{
		assert(workItem!=null);
		waitingList.add(workItem);
	}
	
	/**
	 * Returns a reference to the next available WorkItem in the waiting list. It also removes
	 * the WorkItem from the waiting list and adds it to running.
	 * @return next available WorkItem in the waiting list or null if there is none
	 */
	public synchronized WorkItem getNextWaitingAndMoveFromWaitingToRunning()
	{
		if (waitingList.size()==0)
			return null;
		// FIFO: items start in the order addToWaiting received them.
		final WorkItem workItem=waitingList.removeFirst();
		assert(workItem!=null);
		runningList.add(workItem);
		return workItem;
	}
	
	/**
	 * @return true when there are no more items in the waiting list, false when there is at least one item
	 */
	public synchronized boolean isWaitingEmpty()
	{
		if (waitingList.size()==0)
			return true;
		return false;
	}
	
	protected synchronized void moveFromRunningToFinished(final WorkItem workItem)
	{
		assert(workItem!=null);
		// Removal is by WorkItem.equals, and only the first occurrence is removed.
		runningList.remove(workItem);
		finishedList.addLast(workItem);
	}

	// private method not thread safe, called from three synchronized entry points
	private static Strings toDisplayStrings(final List<WorkItem> list, final String title) 
	{
		final Strings ret=new Strings();
		ret.add(title);
		if (!list.isEmpty()) 
		{
			// getInfoStrings also locks each item, so this holds the set's lock and then each
			// item's lock in turn.
			for (final WorkItem workItem : list)
				ret.addAll(workItem.getInfoStrings(1));
		} 
		else 
		{
			ret.add(SHelpers.indent(1)+"List is empty");
		}
		return ret;
	}
	
	public synchronized Strings toDisplayStringsWaiting() 
	{
		return toDisplayStrings(waitingList,"Waiting");
	}

	public synchronized Strings toDisplayStringsRunning() 
	{
		return toDisplayStrings(runningList,"Running");
	}
	
	public synchronized Strings toDisplayStringsFinished() 
	{
		return toDisplayStrings(finishedList,"Finished");
	}
	
	/**
	 * Only waiting lists are compared; running and finished items are ignored. With handleRemove
	 * false, an existing desc with a result def does not match a new one without. The other set's
	 * items are added as the same objects. The method returns the descs that were added.
	 */
	public synchronized WorkDescs merge(final WorkingSet otherWorkingSet) throws SimTreeException
	{
		final WorkDescs ret=new WorkDescs();
		for (final WorkItem newWorkItem : otherWorkingSet.waitingList)
		{
			boolean found=false;
			for (final WorkItem workItem : waitingList)
			{
				if (workItem.workDesc.matches(newWorkItem.workDesc,false))
				{
					found=true;
					break;
				}
			}
			if (!found)
			{
				// Added items join waitingList at once, so a later duplicate in the other set
				// finds this one and is skipped.
				addToWaiting(newWorkItem);
				ret.add(newWorkItem.workDesc);
			}			
		}
		return ret;
	}
	
	/**
	 * With handleRemove true, a plain path in the other set also removes waiting items for that
	 * path that carry a result def. The method returns the removed descs.
	 */
	public synchronized WorkDescs subtract(final WorkingSet otherWorkingSet) throws SimTreeException
	{
		final WorkDescs ret=new WorkDescs();
		for (Iterator<WorkItem> iter=waitingList.iterator();iter.hasNext();)
		{
			WorkItem workItem=iter.next();
			for (final WorkItem newWorkItem : otherWorkingSet.waitingList)
			{
				if (workItem.workDesc.matches(newWorkItem.workDesc,true))
				{
					// The iterator's remove keeps the outer iteration over waitingList valid.
					iter.remove();
					ret.add(workItem.workDesc);
					break;
				}
			}
		}
		return ret;
	}
}
