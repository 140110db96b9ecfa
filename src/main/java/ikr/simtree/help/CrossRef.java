/*
 * Builds anchor names and HTML link tags for cross-references: a non-null reference kind plus a
 * non-empty target gives a name such as "command-foo", which toHTMLRefStart wraps in an A HREF
 * link.
 */
package ikr.simtree.help;

public class CrossRef {
  
  private final CrossRefEnum crossRefEnum;
  private final String target;
  
  public CrossRef(CrossRefEnum crossRefEnum, String target) {
    this.crossRefEnum = crossRefEnum;
    this.target = target;
    assert target!=null;
    assert target.length()!=0;
    assert crossRefEnum!=null;
  }
  
  public String toRefName() {
    return crossRefEnum.refName + "-" + target;
  }
  
  public String toHTMLRefStart() {
    return "<A HREF=\"#" + toRefName() + "\">";
  }
  
  public static String toHTMLRefEnd() {
    return "</A>";
  }
  
  
}
