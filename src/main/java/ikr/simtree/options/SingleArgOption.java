package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

/**
 * Stores and parses an option which only takes one single argument. Exactly one argument, no more and no less is
 * allowed.
 */
public class SingleArgOption extends Option {
    /**
     * Set by parseArguments, and null until then.
     */
    private String singleArg;

    protected SingleArgOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    @Override
    protected void parseArguments(Strings arguments) throws SimTreeException {
        // Exactly one argument is allowed.
        checkArgumentCount(1);
        singleArg = arguments.get(0);
    }

    public final String getSingleArg() {
        return singleArg;
    }

    @Override
    protected void checkDependencies(Options options, CommandEnum commandEnum) throws SimTreeException {
        // By default the option may appear at most once. Overrides that replace this method must
        // call checkOnlyOnce themselves.
        checkOnlyOnce(options);
    }
}
