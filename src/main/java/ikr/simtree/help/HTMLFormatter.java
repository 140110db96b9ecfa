package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

/**
 * Formatter producing HTML text
 *
 */
public class HTMLFormatter extends Formatter {
  
  public HTMLFormatter(HelpParas helpParas) {
    super(helpParas);
  }
  
  /** 
   * Return all lines of the help text as a List of Strings
   */
  public Strings getStrings() throws SimTreeException {
    
    Strings fullRet = new Strings();
    
    // At least one paragraph is expected; the CSS style lines always come before any paragraph
    // HTML.
    assert helpParas.size()!=0;
    for (String s : HTMLHelper.STYLE)
      fullRet.add(s);
    
    for (HelpPara helpPara : helpParas)
      fullRet.addAll(helpPara.getHTMLContent());
    
    return fullRet;
  }

}
