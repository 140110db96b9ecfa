package ikr.simtree.base;

/**
 * Mutable holder for one string, used as an out-parameter (e.g. the reason why a node is
 * skipped). It holds null until setString is called.
 */
public class StringContainer
{
	private String string = null;
	
	public void setString(final String string)
	{
		this.string = string;
	}
	
	public String getString()
	{
		return this.string;
	}
}
