/*
 * Builds a ResultPath from two arguments, a result name and a PrintServerPath, which the base
 * class later expands. It reports a conflict when another option has the same first argument.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.graphwriter.ResultPath;
import ikr.simtree.launch.SimTreeContext;

public class ResultPathOption extends ResultPathOptionBase {
    public ResultPathOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    @Override
    protected void parseArguments(Strings arguments) throws SimTreeException {
        checkArgumentCount(2);
        resultSource = new ResultPath(arguments.get(0), new PrintServerPath(arguments.get(1)));
    }

    @Override
    protected void checkDependencies(Options options, CommandEnum commandEnum) throws SimTreeException {
        conflictWhenFirstArgEqual(options);
    }

}
