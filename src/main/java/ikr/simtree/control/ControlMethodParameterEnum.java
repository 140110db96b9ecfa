/*
 * Optional hyphen suffixes after the method in a control request, each with the help line shown in
 * object help.
 */
package ikr.simtree.control;

public enum ControlMethodParameterEnum {
  RUNNING("Work on the running-queue"), 
  WAITING("Work on the waiting-queue"),
  FINISHED("Work on the finished-queue"), 
  ;

  public final String helpLine;

  ControlMethodParameterEnum (String helpLine) {
    this.helpLine = helpLine;
  }
}
