/*
 * Validates the drops option: it may appear at most once, and it is rejected whenever a batches
 * option is also present; argument parsing is inherited.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

  public class DropsOption extends ResultDefOption {
    
    public DropsOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException{
      checkOnlyOnce(allOptions);
      // Mirrors the check in BatchesOption, so the pair fails whichever option is checked.
      conflictsWith(allOptions, OptionEnum.BATCHES);
    }
  }
