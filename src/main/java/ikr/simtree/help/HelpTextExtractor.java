package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

/**
 * Extract and return all help items for a given command/option. These will be
 * converted into specific document formats by several formatter classes.
 * Help text is stored in internal jar files.
 *
 */
public abstract class HelpTextExtractor {
  
    
  /**
   * Return a simple String for a help text. This is provided if the
   * help text should be inserted into a String directly
   * @throws SimTreeException 
   */
  public static String getHelpTextLine(      
      String helpClass,
      String helpTopic,
      String helpSubTopic) throws SimTreeException {

    // A missing help resource gives "" instead of an exception.
    HelpParas helpParas = 
        new HelpFileReader(helpClass,helpTopic).getHelpFileParas(helpSubTopic,
        0);

    Strings help = null;

    if (helpParas != null) {
      
      help = new Strings();
      for (HelpPara p : helpParas)
        help.addAll(p.getPlainContent());
    }
    
    if (help != null)
      return help.toSingleString();
    else
      return "";
    
  }
  
  /**
   * Return a help section with specific subtitle for a given topic 
   */
  public static HelpParas getHelpSectionParas(
      int indent,
      String sectionTitle,
      String helpClass,
      String helpTopic,
      String helpSubTopic) throws SimTreeException {

    // With a section title, the body is indented one level deeper than its H4 title.
    HelpParas helpParas = 
        new HelpFileReader(helpClass,helpTopic).getHelpFileParas(helpSubTopic,
            sectionTitle!=null ? indent+1 : indent);
         
    HelpParas ret = new HelpParas();
         
    // Missing or empty content gives an empty list without the title, so no heading is left
    // standing alone.
    if (helpParas != null && helpParas.size() != 0) {
      if (sectionTitle != null)
        ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4,indent,sectionTitle));
      ret.addAll(helpParas);
    }
    
    return ret;
           
  }
  
}
