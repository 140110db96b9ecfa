/*
 * Holds one argument of colon-separated values for a simulation parameter path. checkDependencies
 * allows this option only once and rejects any SIMULATION_PARAMETER option placed before it.
 * getSimParaOptionList pairs each value by position with a parameter of the current results tree
 * and builds a SimulationParameterOption using that parameter's name and type.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaOptions;
import ikr.simtree.simpara.SimParaPath;

/**
 * Single argument option holding a colon separated path of simulation parameter values.
 */
public class SimulationParameterPathOption extends SingleArgOption {

    public SimulationParameterPathOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    @Override
    protected void checkDependencies(Options options, CommandEnum commandEnum) throws SimTreeException {
        this.checkOnlyOnce(options);
        // foundUs turns true once the loop passes this option, so only SIMULATION_PARAMETER
        // options after it are allowed.
        boolean foundUs = false;
        for (Option opt : options) {
            if (opt.getOptionEnum() == OptionEnum.SIMULATION_PARAMETER) {
                if (!foundUs)
                    throw new SimTreeOptionException(this.getOptionEnum(), "No" + OptionEnum.SIMULATION_PARAMETER.longNameWithStarterInBlanks
                            + "options are allowed before this option");
            }
            if (opt == this) {
                foundUs = true;
            }
        }
    }


    public SimParaOptions getSimParaOptionList(SimParaPath currentResultTreeSimParaPath) throws SimTreeException {
        // Trailing empty elements are dropped by split, and an empty middle element such as in
        // "1::3" gives that parameter no values.
        final String[] pathElements = this.getSingleArg().split(":");
        final SimParaOptions ret = new SimParaOptions();
        // Fewer elements than tree parameters are allowed and cover only the leading ones; for
        // example "1:2" against three parameters yields options for the first two.
        if (currentResultTreeSimParaPath.size() < pathElements.length)
            throw new SimTreeException("Invalid simulation parameter path option, must not have more elements than " +
                    "simulation parameters in the current reesults tree");
        for (int i = 0; i < pathElements.length; i++) {
            final SimPara treePara = currentResultTreeSimParaPath.get(i);
            ret.add(new SimulationParameterOption(treePara.getParaName(), treePara.getParaType(), pathElements[i],
                    getSource(), sc));
        }
        return ret;
    }
}
