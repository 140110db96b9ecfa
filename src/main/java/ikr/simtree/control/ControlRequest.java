/*
 * Holds a parsed request: object, method and the parameters in the order written. The fields are
 * final, but the list itself can still be changed.
 */
package ikr.simtree.control;

import java.util.ArrayList;

public class ControlRequest {
  final public ControlObjectEnum controlObject;
  final public ControlMethodEnum controlMethod;
  final public ArrayList<ControlMethodParameterEnum> controlMethodParameters;

  public ControlRequest(ControlObjectEnum controlObject, ControlMethodEnum controlMethod, ArrayList<ControlMethodParameterEnum> controlMethodParameters) {
    super();
    this.controlObject = controlObject;
    this.controlMethod = controlMethod;
    this.controlMethodParameters = controlMethodParameters;
    
    // Checked only when assertions are enabled; parse never passes null here.
    assert controlObject!=null;
    assert controlMethod!=null;
    assert controlMethodParameters!=null;
  }
  
  /**
   * Example: WS with LIST gives "Control request ws.list received"; parameters are not included.
   */
  protected String toMessage() {
    return "Control request "+controlObject.toDisplayString()+"."+controlMethod.toDisplayString()+" received";
  }
}
