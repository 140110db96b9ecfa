/*
 * Holds two strings, such as a key and a value, in final fields.
 */
package ikr.simtree.base;

public class StringPair
{
	public final String firstStr;
	public final String secondStr;
	
	public StringPair(final String firstStr, final String secondStr)
	{
		this.firstStr = firstStr;
		this.secondStr = secondStr;
	}
}
