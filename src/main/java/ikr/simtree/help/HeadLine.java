/*
 * Numbered heading paragraph whose single content line is the generator's current number string
 * followed by the text. toTOCText turns that line into a TOC-tagged entry. The static
 * replaceXrefMarks turns a TOC-tagged number at the start of a line into an HTML link to the
 * anchor named after that number.
 */
package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;

public class HeadLine extends SimpleHelpPara {

  private final String numStr;
  
  public HeadLine(HelpParaTypeEnum helpParaTypeEnum,
      NumberGenerator nums,
      CrossRef crossRef,
      String content) {
    super(helpParaTypeEnum,
        crossRef,
        0,
        nums.getStr() + " " + content);
    // Holds the raw number string with its two trailing spaces; getNumberString trims them off.
    this.numStr = nums.getStr();
  }
  
  public HeadLine(HelpParaTypeEnum helpParaTypeEnum,
      NumberGenerator nums,
      String text) {
    this(helpParaTypeEnum,nums,null,text);
  }
  

  protected String getNumberString() {
    return numStr.trim();
  }
  
  public String toTOCText() {
    assert this.getContent().size()==1;
    return CrossRefEnum.TOC.tag + this.getContent().get(0);
  }
  
  /**
   * Look for references (in SimpleHelpPara format) in an input string, resolve
   * them into additional HTML tags and return this
   * @throws SimTreeException 
   */
  public static String replaceXrefMarks(String line) throws SimTreeException {
    String ret = line;
    if (ret.contains(CrossRefEnum.TOC.tag)) {
        
      // The first space ends the tagged number, e.g. "[@t]1.2.  Intro" splits at index 8 into
      // "[@t]1.2." and " Intro".
      int index = line.indexOf(" ");
      
      // Rejects a line with no space, or with a space in the first three characters, which leaves
      // no room for a tag and a number.
      if (index < 3 || index == -1)
        throw new SimTreeException("Invalid TOC tag in line [" + line + "]");
      
      String tocString = line.substring(0, index);
      String rest = line.substring(index+1);
      tocString = tocString.replaceAll("\\Q" + CrossRefEnum.TOC.tag + "\\E","").trim();
      // Continuing the example, the result is "<A HREF=\"#toc-1.2.\">1.2.</A> Intro", because the
      // remaining text keeps its leading space.
      tocString = new CrossRef(CrossRefEnum.TOC,tocString).toHTMLRefStart() + tocString +
          CrossRef.toHTMLRefEnd();
      ret = tocString + rest;
    }
    
    return ret;
    
  }
  
}
