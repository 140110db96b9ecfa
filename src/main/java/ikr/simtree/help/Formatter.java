package ikr.simtree.help;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

public abstract class Formatter {

  protected final HelpParas helpParas; // To be print-formatted

  protected Formatter(HelpParas helpParas) {
    this.helpParas = helpParas;
  }
  
  public abstract Strings getStrings() throws SimTreeException;
  
  /**
   * Print help file according to the current format type
   */
  public void print() throws SimTreeException {
    // Lines are passed to Message.helpLine one by one, in the order getStrings returns them.
    for (String s : getStrings())
      Message.helpLine(s);
  }

}
