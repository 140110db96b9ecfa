/*
 * Reads the maximum depth from the single argument and accepts only whole numbers of 1 or more;
 * anything else raises an option error.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;

  public class MaxDepthOption extends SingleArgOption{
    
    private int maxDepth;
    
    public MaxDepthOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void parseArguments(Strings args) throws SimTreeException {
      // Runs the inherited single-argument parsing before argument 0 is read as a number.
      super.parseArguments(args);
      
      this.maxDepth = this.numericArgument(0);
      // Zero and negative depths are rejected, so getMaxDepth always returns at least 1 after a
      // successful parse.
      if (this.maxDepth < 1)
        throw new SimTreeOptionException(this.optionEnum, "Max depth must be greater than 0");
      
    }

    public int getMaxDepth() {
      return this.maxDepth;
    }
  }
