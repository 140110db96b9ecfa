/*
 * Base for the per-object handlers that CommandHandler calls with the validated request, the
 * parsed options and the context. It also supplies a shared helper that builds a WorkingSet from
 * the simulation-parameter options.
 */
package ikr.simtree.control;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultDefOption;
import ikr.simtree.options.SimulationParameterPathOption;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.workingset.WorkingSet;
import ikr.simtree.workingset.WorkingSetBuilder;

public abstract class ObjectCommandHandler {
  /**
   * Result definitions come from the checked result-def option for the current command. When
   * requireResultDef is true and none is given, it throws before building anything. Every
   * SIMULATION_PARAMETER option and the single path option feed the builder.
   */
  protected static WorkingSet createWorkingSetFromOptions(Options options, boolean requireResultDef, SimTreeContext sc) throws SimTreeException {
    ResultDefOption resultDefOption = options.getCheckedResultDefOption(sc.getCurrentCommand());
    ResultDefs resultDefs = null; if (resultDefOption!=null) resultDefs = resultDefOption.getResultDefs();
    if (requireResultDef&&resultDefs==null) throw new SimTreeException("Result definition required");
    
    WorkingSetBuilder wsb = new WorkingSetBuilder(
        options.getOptions(OptionEnum.SIMULATION_PARAMETER),
        (SimulationParameterPathOption)options.getOption(OptionEnum.SIMULATION_PARAMETER_PATH),
        resultDefs,
        sc.getCurrentCommand(),
        true
      );
    
    return wsb.getWorkingSet(sc);
  }
  
  /**
   * A SimTreeException thrown here reaches CommandHandler, which turns it into an error answer.
   */
  protected abstract ControlAnswer handle (ControlRequest controlRequest, Options options, SimTreeContext sc) throws SimTreeException;
}
