package ikr.simtree.options;

import ikr.simtree.launch.SimTreeContext;

  /**
   * A single-argument option with no behaviour of its own; parsing and checks are inherited.
   */
  public class ControlCommandOption extends SingleArgOption {
    
    public ControlCommandOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
  }
