package ikr.simtree.workingset;

import ikr.simtree.base.Strings;

/**
 * This interface can provide a concrete info about a work item.
 */
public interface WorkItemInfo
{
	// implementations can have internal concurrency
	public Strings getWorkItemInfo();
	/**
	 * True means only the first line is shown, appended to the item's short line.
	 */
	public boolean isCoreInfo();
}
