package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.options.OptionEnum;

/**
 *  A HelpPara represents a paragraph of a complete help document
 *  (for command and/or options). There are different types of paragraphs,
 *  which decide about formatting.<br>
 *  SimTree help text uses a plain text file format, which is independent
 *  of any specific target document format. It is processed in two steps:
 *  <br>1) Extracting the start-keyword which describes its format type
 *  <br>2) Reformatting. Text paragraph lines are combined into one line, 
 *         and words are distributed to distinct lines within a given 
 *         margin. Titles stay unchanged.
 */
public abstract class HelpPara {

  protected final HelpParaTypeEnum helpParaTypeEnum; // Type of help text paragraph
  protected final int indent;                        // Indentation parameter
  protected final CrossRef crossRef;                 // Reference tag of this paragraph (in tag space) 
  
  /**
   * Both counters start at zero and only ever increase.
   */
  private int gapsAfter = 0;    // Empty lines after paragraph content (integer counter)
  private int gapsBefore = 0;   // Empty lines before paragraph content (integer counter)
  
  protected HelpPara(HelpParaTypeEnum helpParaTypeEnum,
      CrossRef crossRef,
      int indent) {
    this.helpParaTypeEnum = helpParaTypeEnum;
    this.indent = indent;
    this.crossRef = crossRef;
  }
  
    
  /**
   * Increment gap counter
   */
  public void addGapAfter() {
    gapsAfter++;
  }
  
  /**
   * Return number of gaps after paragraph
   */
  public int getGapsAfter() {
    return gapsAfter;
  }
  
  /**
   * Increment gap before counter
   */
  public void addGapBefore() {
    gapsBefore++;
  }
  
  /**
   * Return number of gaps before paragraph
   */
  public int getGapsBefore() {
    return gapsBefore;
  }
  
  /**
   * Return plain text content of this object. All tags, references, etc.
   * have been removed. No linewrap is applied.
   */
  public abstract Strings getPlainContent();

  /**
   * Return plain text content of this object, augmented by HelpParaType tags,
   * references, indentation, etc
   */
  public abstract Strings getContent();
  
  /**
   * Return HTML lines of this object, augmented by headings in styles,
   * indentation, etc
   */ 
  public abstract Strings getHTMLContent() throws SimTreeException;
  
  /**
   * Return true if this paragraph should be text-line-wrapped with equal
   * contents distribution
   */
  protected abstract boolean doReformat();
  
  /**
   * Return the filtered string of a given content line, i.e. remove all
   * (cross-) references and other formatting tags
   */
  protected static String getPlainContentLine(String contentLine) {
    // Removes every cross-reference tag; \Q..\E keeps the bracketed tags literal rather than regex
    // classes.
    String ret = contentLine;
    for (CrossRefEnum crossRef : CrossRefEnum.values())
      ret = ret.replaceAll("\\Q" + crossRef.tag + "\\E","");
    return ret;
  }
  
  /**
   * Return a list of plain string representations of a list of strings, which
   * are corresponding to a content of a paragraph. To be used for the plain
   * text and html generation formatters
   */
  protected static Strings getPlainContentLines(Strings contentLines) {
                
    Strings ret = new Strings();
    
    for (String s : contentLines)
      ret.add(getPlainContentLine(s));
    
    return ret;
  }

  /**
   * Return a corresponding html string for a given help file content line
   * @throws SimTreeException 
   */
  protected static String getHTMLContentLine(String contentLine) 
      throws SimTreeException {
    // Escaping comes first so the anchor tags inserted by the replace steps are not escaped; the
    // cross-reference tags contain no characters that str2html changes, so they survive escaping.
    String ret = HTMLHelper.str2html(contentLine);
    ret = CommandEnum.replaceXrefMarks(ret);
    ret = OptionEnum.replaceXrefMarks(ret);
    // TOC marks are resolved last, after command and option marks.
    ret = HeadLine.replaceXrefMarks(ret);
    return ret;
  }

  /**
   * Return a corresponding list of html strings, which are representing a 
   * content of a paragraph in html format. 
   * To be used for the html generation formatter, perform automatic reformatting
   * of the html text with the <br> tag if wanted.
   * @throws SimTreeException 
   */
  protected static Strings getHTMLContentLines(Strings contentLines,
      boolean doReformat) throws SimTreeException {
                
    Strings ret = new Strings();
    
    for (String s : contentLines) {
      ret.add(getHTMLContentLine(s));
      // Lines that are not reformatted each get a <br> tag so their breaks survive in HTML;
      // reformatted lines are left for the browser to wrap.
      if (!doReformat)
        ret.add("<br>");
    }
    
    return ret;
    
  }

  
}
