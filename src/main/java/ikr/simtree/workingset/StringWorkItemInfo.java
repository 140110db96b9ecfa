package ikr.simtree.workingset;

import ikr.simtree.base.Strings;

/**
 * Simple implementation of WorkItemInfo which get the info string at creation time.
 */
public class StringWorkItemInfo implements WorkItemInfo
{
	/**
	 * The text is fixed when the object is built; later reads return this same one-line list.
	 */
	private final Strings info;
	private final boolean isCoreInfo;
	
	/**
	 * When isCoreInfo is true, WorkItem appends this string to the item's short line instead of
	 * listing it below.
	 */
	public StringWorkItemInfo(String info, boolean isCoreInfo)
	{
		this.info=new Strings(info);
		this.isCoreInfo=isCoreInfo;
	}
	
	@Override
	public Strings getWorkItemInfo()
	{
		return info;
	}

	@Override
	public boolean isCoreInfo()
	{
		return isCoreInfo;
	}

}
