package ikr.simtree.help;

import java.util.LinkedList;

/**
 * Generate some additional helper functions to LinkedList<HelpPara>
 *
 */
public class HelpParas extends LinkedList<HelpPara> {
  
  public void addGapAfter() {
    // The list must not be empty; the gap is attached to the last paragraph.
    assert this.size()!=0;
    this.getLast().addGapAfter();
  }
  
  /**
   * Get TOC entries from this object and return as HelpPara object
   */
  public HelpParas toTOCHelpParas() {
    
    HelpParas ret = new HelpParas();
    
    for (int i = 0; i < this.size(); i++) {
      
      HelpPara helpPara = this.get(i);
      
      HelpParaTypeEnum n = null;

      // Only H1 to H3 are expected, and each must be a HeadLine because of the cast below. The
      // heading level maps to text types E0, E1 and E2.
      switch (helpPara.helpParaTypeEnum) {
      case H1:
        n = HelpParaTypeEnum.E0;
        break;
      case H2:
        n = HelpParaTypeEnum.E1;
        break;
      case H3:
        n = HelpParaTypeEnum.E2;
        break;
      default:
        assert false;
      }
      
      // Add additional gap if level changed from previous one
      if (i>0 && 
          helpPara.helpParaTypeEnum != get(i-1).helpParaTypeEnum)
        ret.addGapAfter(); 
               

      ret.add(new SimpleHelpPara(n,
          0,
          CrossRefEnum.TOC.tag + ((HeadLine)helpPara).toTOCText()));
      
    }

    // Needs at least one entry; the extra gap separates the TOC from the text that follows.
    ret.addGapAfter(); // We used it also for separation from remaining text
    
    return ret;
    
  }

}
