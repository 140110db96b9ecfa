/*
 * A flag option that takes no arguments; parsing rejects any argument, and the dependency check
 * rejects the flag if it appears more than once.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

  public class BoolOption extends Option{

    protected BoolOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
      super(optionEnum, source, sc);
     }
    
    @Override
    protected void parseArguments(Strings args) throws SimTreeException {
      // This checks the list stored by setAndParseArguments, so a flag given one argument fails
      // with "Exactly 0 parameter(s) required".
      this.checkArgumentCount(0);
    }

    @Override
    protected void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException{
      this.checkOnlyOnce(allOptions);
    }
  }
