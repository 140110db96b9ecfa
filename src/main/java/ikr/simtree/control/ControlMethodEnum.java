/*
 * Methods a control request can name after the object, each with the help line listed in the
 * object's help text.
 */
package ikr.simtree.control;

public enum ControlMethodEnum {
  ADD ("Add an item to a table"),
  REMOVE ("Remove an item from a table"),  
  LIST ("List items currently in a table"),  
  KILL ("Kill Process"),
  ;

  public final String helpLine;

  ControlMethodEnum (String helpLine) {
    this.helpLine = helpLine;
  }

  /**
   * Lower-case name as used in messages, e.g. LIST becomes "list".
   */
  public String toDisplayString() {return this.toString().toLowerCase();}
}
