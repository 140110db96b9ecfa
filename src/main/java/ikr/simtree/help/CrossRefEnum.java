/*
 * Each reference kind pairs a bracketed tag that marks it in help text with its lowercase name.
 */
package ikr.simtree.help;

public enum CrossRefEnum {

  COMMAND("[@c]"),
  OPTION("[@o]"),
  TOC("[@t]");
  
  public final String tag;
  public final String refName;
  
  CrossRefEnum(String tag) {
    this.tag = tag;
    this.refName = this.toString().toLowerCase();
  }
  
}
