/*
 * Counter for three-level heading numbers: advancing a level resets the deeper levels, and getStr
 * renders l1=2, l2=1, l3=0 as "2.1.  ".
 */
package ikr.simtree.help;

public class NumberGenerator {
  
  // Helper class for the generation of headline numbering
  
  private int l1 = 0;
  private int l2 = 0;
  private int l3 = 0;

  public NumberGenerator() {
   
  }
  
  public void nextL1() {
    l1++;
    l2=0;
    l3=0;
  }
  
  public void nextL2() {
    l2++;
    l3=0;
  }
  
  public void nextL3() {
    l3++;
  }
  
  protected String getStr() {
    // nextL1 must have been called at least once before getStr.
    assert l1!=0;
    return l1 + "." +
        (l2!=0 ? l2 + "." : "") +
        (l3!=0 ? l3 + "." : "") +
        "  ";
     
  }
  
  
}
