/*
 * List of strings; toSingleString joins the items with single spaces, adds no trailing space, and
 * returns an empty string for an empty list.
 */
package ikr.simtree.base;

import java.util.ArrayList;

public class Strings extends ArrayList<String>
{
	public Strings()
	{
		super();
	}
	
	public Strings(final int startLength)
	{
		super(startLength);
	}
	
	public Strings(final String content)
	{
		add(content);
	}
	
	public String toSingleString()
	{
		String ret = "";
		for (int i = 0; i < size(); i++)
			ret += get(i) + (i == size()-1 ? "" : " ");
		return ret;
	}
}
