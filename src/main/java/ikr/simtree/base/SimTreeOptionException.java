/*
 * Exception tied to an option: the message gets the prefix Option, the option's
 * longNameWithStarter and a colon.
 */
package ikr.simtree.base;

import ikr.simtree.options.OptionEnum;

@SuppressWarnings("serial")
public class SimTreeOptionException extends SimTreeException
{
	public SimTreeOptionException(final OptionEnum optionEnum, final String msg)
	{
		super("Option "+optionEnum.longNameWithStarter+": "+msg);
	}
}
