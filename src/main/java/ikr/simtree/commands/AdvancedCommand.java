/*
 * Gives the advanced help topic: the static entry point passes the topic name and the unparsed
 * options to HelpOnlyCommand.makeHelp without building an instance.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public class AdvancedCommand extends HelpOnlyCommand {
   
   /**
    * Private, so no other class can create an instance.
    */
   private AdvancedCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
      super(commandDesc, optionList, sc);
   }
   
   public static void doItStatic(CommandDesc commandDesc,
         UnparsedOptions unparsedOptions, SimTreeContext sc) throws SimTreeException {
      
      HelpOnlyCommand.makeHelp("advanced", commandDesc, unparsedOptions, sc);
      
   }
   
}
