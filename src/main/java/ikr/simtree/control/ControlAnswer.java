/*
 * Collects answer lines in the order they are added, each prefixed with the indentation
 * SHelpers.indent gives for its level.
 */
package ikr.simtree.control;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.Strings;

public class ControlAnswer {
  final private Strings answerStrings = new Strings();
  
  protected void addAnswer (String answer, int indent) {
    answerStrings.add(SHelpers.indent(indent)+answer);
  }
  
  protected void addAnswer (Strings answer, int indent) {
    for (String s:answer) {
      addAnswer(s,indent);
    }
  }
  
  /**
   * Returns the internal list itself, not a copy.
   */
  public Strings getAnswer() {
    return answerStrings;
  }
}
