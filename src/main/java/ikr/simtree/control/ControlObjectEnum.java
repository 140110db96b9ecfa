/*
 * Defines the objects a control request can address and, for each, the methods, method parameters
 * and options it accepts. parse splits a control-command argument of the form
 * object.method[-param...] into a ControlRequest and rejects anything outside those lists.
 * getFilteredOptions keeps only the allowed options, and getFullHelp renders the same lists as
 * help paragraphs. The three arrays per constant drive validation, filtering and help alike, so
 * changing an entry changes all three.
 */
package ikr.simtree.control;

import static ikr.simtree.control.ControlMethodEnum.ADD;
import static ikr.simtree.control.ControlMethodEnum.KILL;
import static ikr.simtree.control.ControlMethodEnum.LIST;
import static ikr.simtree.control.ControlMethodEnum.REMOVE;
import static ikr.simtree.control.ControlMethodParameterEnum.FINISHED;
import static ikr.simtree.control.ControlMethodParameterEnum.RUNNING;
import static ikr.simtree.control.ControlMethodParameterEnum.WAITING;
import static ikr.simtree.help.HelpParaTypeEnum.E0;
import static ikr.simtree.help.HelpParaTypeEnum.H4;
import static ikr.simtree.options.OptionEnum.BATCHES;
import static ikr.simtree.options.OptionEnum.CONTROL_COMMAND;
import static ikr.simtree.options.OptionEnum.DROPS;
import static ikr.simtree.options.OptionEnum.LOCAL_PROCESS_SLOTS;
import static ikr.simtree.options.OptionEnum.REMOTE_PROCESS_SLOTS;
import static ikr.simtree.options.OptionEnum.SIMULATION_PARAMETER;
import static ikr.simtree.options.OptionEnum.SIMULATION_PARAMETER_PATH;

import ikr.simtree.base.EnumHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.SimpleHelpPara;
import ikr.simtree.help.TwoColHelpPara;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;

import java.util.ArrayList;

public enum ControlObjectEnum {
  /**
   * SLOTS has no allowed parameters, so any hyphen suffix on its method is rejected.
   */
  SLOTS (
      new ControlMethodEnum [] {LIST,ADD,REMOVE},
      new ControlMethodParameterEnum [] {},
      new OptionEnum [] {LOCAL_PROCESS_SLOTS,REMOTE_PROCESS_SLOTS}
  ),
  WS (
      new ControlMethodEnum [] {LIST,ADD,REMOVE},
      new ControlMethodParameterEnum [] {RUNNING,WAITING,FINISHED},
      new OptionEnum [] {SIMULATION_PARAMETER,SIMULATION_PARAMETER_PATH,BATCHES,DROPS}
  ),
  /**
   * PROCS accepts only list and kill, with the same options as WS.
   */
  PROCS (
      new ControlMethodEnum [] {LIST,KILL},
      new ControlMethodParameterEnum [] {},
      new OptionEnum [] {SIMULATION_PARAMETER,SIMULATION_PARAMETER_PATH,BATCHES,DROPS}
  ),
  ;
    
  /**
   * These arrays are compared by identity against parsed enum values in parse and
   * getFilteredOptions.
   */
  private final ControlMethodEnum [] allowedMethods;
  private final ControlMethodParameterEnum [] allowedParameters;
  private final OptionEnum [] allowedOptions;

  ControlObjectEnum (
      ControlMethodEnum [] allowedMethods, 
      ControlMethodParameterEnum [] allowedParameters, 
      OptionEnum [] allowedOptions) {
    this.allowedMethods = allowedMethods;
    this.allowedParameters = allowedParameters;
    this.allowedOptions = allowedOptions;
  }
  
  /**
   * Example: "ws.list-running-waiting" splits into "ws" and "list-running-waiting", then into
   * method "list" with parameters RUNNING and WAITING. Each name is resolved with
   * EnumHelpers.matchEnum, and a null result is reported as unknown.
   */
  public static ControlRequest parse (String ccArg, Options options) throws SimTreeException {
    ControlObjectEnum controlObject= null;
    ControlMethodEnum controlMethod = null;
    ArrayList<ControlMethodParameterEnum> controlMethodParameters = new ArrayList<ControlMethodParameterEnum>();
    
    // Splits on a literal dot and requires exactly two parts, so "ws" or "ws.list.x" fail;
    // String.split drops trailing empties, so "ws." fails too.
    String [] parts = ccArg.split("\\Q.\\E");
    if (parts.length!=2) throw new SimTreeException("Missing control object in request "+ccArg);
    
    controlObject = (ControlObjectEnum)EnumHelpers.matchEnum(ControlObjectEnum.values(),parts[0]);
    if (controlObject==null) throw new SimTreeException("Unknown control object "+parts[0]);
    
    // Splits on a literal hyphen: the first part is the method, every later part a parameter.
    parts = parts[1].split("\\Q-\\E");
    controlMethod = (ControlMethodEnum)EnumHelpers.matchEnum(ControlMethodEnum.values(),parts[0]);
    if (controlMethod==null) throw new SimTreeException("Unknown control method "+parts[0]);
    
    for (int p=1;p<parts.length;++p) {
      ControlMethodParameterEnum para = (ControlMethodParameterEnum)EnumHelpers.matchEnum(ControlMethodParameterEnum.values(), parts[p]);
      if (para==null) throw new SimTreeException("Unknown control method parameter "+parts[p]);
      controlMethodParameters.add(para);
    }
    
    boolean found = false;
    for (ControlMethodEnum m:controlObject.allowedMethods) {
      if (m==controlMethod) found = true;
    }
    if (!found) throw new SimTreeException("Method "+controlMethod.name().toLowerCase()+" not allowed for object "+controlObject.name().toLowerCase());
    
    // Each parameter must be in the object's allowed list; a repeated one such as
    // "-running-running" passes and is kept twice.
    found = false;
    for (ControlMethodParameterEnum p:controlMethodParameters) {
      found = false;
      for (ControlMethodParameterEnum pp:controlObject.allowedParameters) {
        if (p==pp) found = true;
      }
      if (!found) throw new SimTreeException("Parameter "+p.name().toLowerCase()+" not allowed for object "+controlObject.name().toLowerCase());
    }
            
    // CONTROL_COMMAND is skipped because it carries the request itself and appears in no allowed
    // list; any other option must be allowed.
    for (Option o:options) {
      if (o.optionEnum==CONTROL_COMMAND) continue;
      found = false;
      for (OptionEnum oo:controlObject.allowedOptions) {
        if (o.optionEnum==oo) found = true;
      }
      if (!found) throw new SimTreeException("Option "+o.optionEnum.name().toLowerCase()+" not allowed for object "+controlObject.name().toLowerCase());
    }
    
    return new ControlRequest (controlObject,controlMethod,controlMethodParameters);
  }
  
  /**
   * Unlike parse, drops disallowed options silently instead of throwing, keeps CONTROL_COMMAND,
   * and preserves option order.
   */
  public static Options getFilteredOptions (ControlObjectEnum controlObject, Options options, SimTreeContext sc) {
    Options ret = new Options(sc);
    
    for (Option o:options) {
      boolean found = false;
      
      if (o.optionEnum!=CONTROL_COMMAND) {
        for (OptionEnum oo:controlObject.allowedOptions) {
          if (o.optionEnum==oo) found = true;
        }
      } else found = true;
  
      if (found) {
        ret.add(o);
      }
    }
      
    return ret;
  }
  
  /**
   * Builds the description section from HelpTextExtractor under "control" and the lower-case
   * object name. It follows with a two-column table of methods, a parameters table and short help
   * for the allowed options.
   */
  public HelpParas getFullHelp (int indent) throws SimTreeException {
    HelpParas ret = new HelpParas();  
    
    ret.addAll(HelpTextExtractor.getHelpSectionParas(indent, "Description", "control",this.name().toLowerCase(),null));
    
    ret.add(new SimpleHelpPara(H4,indent,"Supported methods"));
    TwoColHelpPara th = new TwoColHelpPara (E0,indent,26);
    for (ControlMethodEnum cm:allowedMethods) {
      th.addLine(new StringPair(cm.name().toLowerCase(), cm.helpLine));
    }
    ret.add(th);
    ret.addGapAfter();
    
    // Only WS has parameters, so SLOTS and PROCS get no parameters section.
    if (allowedParameters.length!=0) {
      ret.add(new SimpleHelpPara(H4,indent,"Supported parameters"));
      th = new TwoColHelpPara (E0,indent,26);
      for (ControlMethodParameterEnum cp:allowedParameters) {
        th.addLine(new StringPair(cp.name().toLowerCase(), cp.helpLine));
      }
      ret.add(th);
      ret.addGapAfter();
    }
    
    ret.add(new SimpleHelpPara(H4,indent,"Supported options"));
    ret.add(OptionEnum.getShortHelpForOptionArray(allowedOptions,1));
            
    return ret;
  }
  
  public String toDisplayString() {return this.toString().toLowerCase();}
}
