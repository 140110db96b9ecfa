/*
 * Supplies the CSS style block that the HTML formatter writes first, and escapes plain help text
 * for HTML.
 */
package ikr.simtree.help;

/**
 * Helper functions for the conversion of SimTree text paragraphs to HTML
 *
 */
public class HTMLHelper {
  
  /**
   * Every heading level and paragraph class gets the same 12pt size; only font style and font
   * family differ between them.
   */
  protected static final String[] STYLE = {
    "<style type=\"text/css\">",
    "h1 {font-size: 12pt; }",
    "h2 {font-size: 12pt; }",
    "h3 {font-size: 12pt; }",
    "p.help_expl {font-style: italic; font-size: 12pt; }",
    "p.help_exam {font-family: courier; font-size: 12pt; }",
    "td.left_col {font-family: courier; font-size: 12pt; }",
    "p {font-size: 12pt;}",
    "</style>" };
  
  /**
   * Copies the text character by character and replaces angle brackets, ampersand, double quote,
   * the German umlauts and sharp s with entities, so "a<b" becomes "a&lt;b"; any other character
   * passes through unchanged, and null input returns null.
   */
  public static String str2html(String text){
    if(text == null)  return null;
    char[] src = text.toCharArray();
    StringBuffer dst = new StringBuffer(src.length);
    for (int i=0; i<src.length; ++i) {
      switch(src[i]) {
        case '<': dst.append("&lt;"); break;
        case '>': dst.append("&gt;"); break;
        case '&': dst.append("&amp;"); break;
        case '\u00e4': dst.append("&auml;"); break;
        case '\u00f6': dst.append("&ouml;"); break;
        case '\u00fc': dst.append("&uuml;"); break;
        case '\u00c4': dst.append("&Auml;"); break;
        case '\u00d6': dst.append("&Ouml;"); break;
        case '\u00dc': dst.append("&Uuml;"); break;
        case '\"': dst.append("&quot;"); break;
        case '\u00df': dst.append("&szlig;"); break;
        default:
          dst.append(src[i]);
      }
    }
    return dst.toString();
  }

}
