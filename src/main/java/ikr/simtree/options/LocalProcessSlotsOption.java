/*
 * Reads the number of local process slots from the single argument; zero, negative, non-numeric or
 * out-of-range values raise an option error.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;

  public class LocalProcessSlotsOption extends SingleArgOption {
    
    private int numberOfSlots;
     
    public LocalProcessSlotsOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void parseArguments(Strings args) throws SimTreeException {
      // Runs the inherited single-argument parsing before argument 0 is read as a number.
      super.parseArguments(args);
      // Values outside the int range also fail, because Integer parsing throws
      // NumberFormatException.
      this.numberOfSlots = this.numericArgument(0);
      if (this.numberOfSlots < 1)
        throw new SimTreeOptionException(this.optionEnum, "Number of slots must be greater than zero");
    }

    public int getNumberOfSlots() {
      return this.numberOfSlots;
    }
  }
