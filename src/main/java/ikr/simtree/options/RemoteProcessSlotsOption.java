/*
 * Parses a host and a slot count from exactly two arguments. The count must not be negative. The
 * dependency check is handed to conflictWhenFirstArgEqual, which compares this option with others
 * of its kind by first argument, the host.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

public class RemoteProcessSlotsOption extends Option {

	private String host;
	private int count;

	public RemoteProcessSlotsOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
		super(optionEnum, source, sc);
	}

	@Override
	protected void parseArguments(Strings arguments) throws SimTreeException {
		checkArgumentCount(2);
		host = arguments.get(0);
		// The second argument is read as a number. Zero is accepted; for example, "-1" throws.
		count = numericArgument(1);
		if (count<0) {
			throw new SimTreeOptionException(this.getOptionEnum(), "Count must be greater or equal zero");
		}
	}

	public String getHost () {
		return host;
	}

	public int getNumberOfSlots () {
		return count;
	}

	@Override
	protected void checkDependencies(Options options, CommandEnum commandEnum) throws SimTreeException {
		conflictWhenFirstArgEqual(options);
	}
}
