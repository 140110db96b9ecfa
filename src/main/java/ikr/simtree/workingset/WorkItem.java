package ikr.simtree.workingset;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a single work item in the working set. It is moved between
 * the three lists "waiting", "running" and "finished".
 * It has a WorkDesc and a variable number of infos about that item.
 */
public class WorkItem
{
	/**
	 * The owning set; fromRunningToFinished moves this item between its lists.
	 */
	private final WorkingSet workingSet;	
	public final WorkDesc workDesc;
	private final List<WorkItemInfo> workItemInfos=new ArrayList<WorkItemInfo>();
	
	public WorkItem(final WorkingSet workingSet, final WorkDesc workDesc)
	{
		assert(workDesc!=null);
		assert(workingSet!=null);
		this.workDesc=workDesc;
		this.workingSet=workingSet;
	}
	
	public void fromRunningToFinished()
	{
		// Takes the working set's lock without this item's, since the set's display methods lock
		// the set before its items.
		workingSet.moveFromRunningToFinished(this);
	}
	
	public synchronized void addInfo(final WorkItemInfo workItemInfo)
	{
		assert(workItemInfo!=null);
		workItemInfos.add(workItemInfo);
	}

	/**
	 * With indent 1, a core info "done" gives one line: indent(1)+path+" done". Non-core info
	 * lines follow, each at indent(2).
	 */
	protected synchronized Strings getInfoStrings(final int indent)
	{
		Strings ret=new Strings();
		String shortString=SHelpers.indent(indent)+workDesc.toFormattedString();
		Strings longInfo=new Strings();
		for (final WorkItemInfo info : workItemInfos)
		{
			// A core info with no lines falls through to the else branch and adds nothing.
			if (info.isCoreInfo()&&info.getWorkItemInfo().size()!=0)
				shortString+=" "+info.getWorkItemInfo().get(0);// the first one is used as shortInfo
			else
			{
				for (String s : info.getWorkItemInfo())
				{
					longInfo.add(SHelpers.indent(indent+1)+s);
				}
			}	
		}
		ret.add(shortString);
		ret.addAll(longInfo);
		return ret;
	}

}
