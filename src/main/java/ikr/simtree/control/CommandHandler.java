/*
 * Turns one control request string into a ControlAnswer. The request is split into command-line
 * words and parsed into options. The control-command option's argument is parsed into a
 * ControlRequest, which is checked against the object's allowed methods, parameters and options.
 * The request then goes to the handler for that object. A SimTreeException anywhere on the way
 * becomes an error line in the answer and a logged warning instead of propagating.
 */
package ikr.simtree.control;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.CommandLine;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ControlCommandOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;

/**
 * creates answer to a control command request
 */
public class CommandHandler {
  /**
   * Context passed on to option parsing, messages and the object handlers.
   */
  private final SimTreeContext sc;

  public CommandHandler(SimTreeContext sc) {
    this.sc = sc;
  }

  public ControlAnswer handle(String request) {
    ControlAnswer answer = new ControlAnswer();
    try {    
      // Splits on a literal single space, so two spaces in a row produce an empty word.
      CommandLine cl = new CommandLine(request.split("\\Q \\E"));
      Options options = Options.fromUnparsedOptions(cl.getUnparsedOptions(),OptionSourceEnum.COMMAND_LINE,sc);
      
      ControlCommandOption controlCommandOption = (ControlCommandOption)options.getOption(OptionEnum.CONTROL_COMMAND);
      if (controlCommandOption==null) throw new SimTreeException("Control command option not found, invalid request");
      // Throws SimTreeException for a malformed argument or a disallowed method, parameter or
      // option, which lands in the catch below.
      ControlRequest controlRequest = ControlObjectEnum.parse(controlCommandOption.getSingleArg(),options);
      
      Message.notice(controlRequest.toMessage(),sc);
      // The switch has no default, so a control object without a case here returns the empty
      // answer created above.
      switch (controlRequest.controlObject) {
        case SLOTS: answer = new SlotsObjectCommandHandler().handle(controlRequest,options,sc);break;
        case WS: answer = new WSObjectCommandHandler().handle(controlRequest,options,sc);break;
        case PROCS: answer = new ProcsObjectCommandHandler().handle(controlRequest,options,sc);break;
      }
    } catch (SimTreeException se) {
      // A handler that throws never assigns its answer, so this error line is the only line
      // returned.
      answer.addAnswer("Error: "+se.getMessage(),0);     
      Message.warning("Cannot handle remote request ["+request+"]: ("+se.getMessage()+")",sc);
    }
    return answer;
  }   
}
