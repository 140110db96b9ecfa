/*
 * Starts the graphical interface by launching a new SimTree instance for the visual variant of the
 * list command.
 */
package ikr.simtree.commands;

import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.launch.SimTreeLauncher;
import ikr.simtree.options.Options;

/** GUI command class: start graphical user interface */
public class GUICommand extends Command
{	
	protected GUICommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc)
	{
		super(commandDesc,optionList,sc);
	}
	
	@Override
	public void doIt()
	{
		(new SimTreeLauncher(new CommandDesc(CommandEnum.LIST,CommandVariantEnum.VISUAL))).startInstance();
	}
}
