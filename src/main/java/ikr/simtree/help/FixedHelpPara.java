/*
 * Help paragraph whose lines keep their original breaks, because doReformat reports false and so
 * asks for no line wrapping.
 */
package ikr.simtree.help;

import ikr.simtree.base.Strings;

public class FixedHelpPara extends SimpleHelpPara {

  public FixedHelpPara(HelpParaTypeEnum helpParaTypeEnum,
      int indent,
      Strings content) {
    super(helpParaTypeEnum,
        indent,
        content);
    
  }

  public boolean doReformat() {
    return false;
  }

}
