package ikr.simtree.workingset;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.Strings;

/**
 * Implementation of WorkItemInfo containing a single list of strings. You get the
 * InfoString at creation time.
 */
public class StringsWorkItemInfo implements WorkItemInfo
{
	private final Strings info;
	private final String title;
	
	/**
	 * The list is kept as given, not copied. Changes made to it later show up in the next
	 * getWorkItemInfo call.
	 */
	public StringsWorkItemInfo(String title, Strings info)
	{
		this.info=info;
		this.title=title;
	}

	@Override
	public Strings getWorkItemInfo()
	{
		// An empty list yields no lines at all, so the title is not printed by itself.
		if (info.size()==0)
			return new Strings();
		Strings ret=new Strings(title);
		for (String s : info)
			ret.add(SHelpers.indent(1)+s);
		return ret;
		
	}

	@Override
	public boolean isCoreInfo()
	{
		// Never core, so WorkItem always prints these lines under the short line.
		return false;
	}

}
