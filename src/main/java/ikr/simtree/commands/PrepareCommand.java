/*
 * Command whose execution delegates entirely to StudyRootVFS.prepare and passes on any
 * SimTreeException it throws.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.StudyRootVFS;

public class PrepareCommand extends Command {

	protected PrepareCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	@Override
	public void doIt() throws SimTreeException {
		StudyRootVFS.prepare();
	}
}
