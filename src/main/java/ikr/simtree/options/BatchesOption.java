/*
 * Validates the batches option: it may appear at most once, and it is rejected whenever a drops
 * option is also present; argument parsing is inherited.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

  public class BatchesOption extends ResultDefOption {
    
    public BatchesOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException{
      checkOnlyOnce(allOptions);
      // Mirrors the check in DropsOption, so the pair fails whichever option is checked.
      conflictsWith(allOptions, OptionEnum.DROPS);
    }
  }
