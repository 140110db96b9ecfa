/*
 * Checked exception carrying only a message; the property and file code here throws it.
 */
package ikr.simtree.base;

@SuppressWarnings("serial")
public class SimTreeException extends Exception
{
	public SimTreeException(final String msg)
	{
		super(msg);
	}
}
