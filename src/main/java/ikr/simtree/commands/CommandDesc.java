/*
 * Parses a user command name of the form name or name-variant into a command enum and an optional
 * variant enum. It rejects unknown commands, unknown variants and variants the command does not
 * support. toCommandString rebuilds the name from the enums.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;

/**
 * Captures a command which may contain a command variant.
 */
public class CommandDesc {

   public final CommandEnum commandEnum;
   public final CommandVariantEnum commandVariantEnum;

   public CommandDesc(CommandEnum commandEnum, CommandVariantEnum commandVariantEnum) {
      this.commandEnum = commandEnum;
      this.commandVariantEnum = commandVariantEnum;
   }

   /**
    * Factory also checking command variant for compatibility
    * 
    * @param commandName the plain command name supplied by user
    * @return the command
    * @throws SimTreeException if the command or its variant is missing, unknown or not supported
    */
   public static CommandDesc factory(String commandName) throws SimTreeException {
      // Only the text before the first dash is looked up: for collect-foo the command looked up is
      // collect, and foo becomes the variant string.
      CommandEnum commandEnum = CommandEnum.getCommandEnumFromName(commandNameWithoutVariant(commandName));
      CommandVariantEnum commandVariantEnum = null;
      
      // Checked before the null test, so an empty name always gets the missing-command message.
      if (commandName.length() == 0) {
         throw new SimTreeException("Missing command");
      }
      if (commandEnum == null) {
         throw new SimTreeException("Invalid command " + commandName);
      }
      
      String commandVariantString = commandVariantString(commandName);
      if (commandVariantString != null) {
         commandVariantEnum = CommandVariantEnum.getCommandVariantEnumFromName(commandVariantString);
         if (commandVariantEnum == null) {
            throw new SimTreeException("Invalid command variant " + commandVariantString);
         } 
         if (!commandEnum.isValidVariant(commandVariantEnum)) {
            throw new SimTreeException("Command variant " +  commandVariantEnum.commandVariantName + " not supported by command");
         }
      }
      return  new CommandDesc(commandEnum, commandVariantEnum);
   }
   
   
   /**
    * Splits at the first dash only, so a-b-c yields command a.
    */
   private static String commandNameWithoutVariant(String commandName) {
      if (commandName.contains("-")) {
         return commandName.substring(0, commandName.indexOf('-'));
      } else {
         return commandName;
      }
   }
   
   /**
    * Everything after the first dash is the variant, so a-b-c yields b-c, which must then match a
    * variant name as a whole.
    */
   private static String commandVariantString(String commandName) {
      int dashIndex = commandName.indexOf('-');
      if (dashIndex == -1) {
         return null;
      } else {
         if (commandName.length() > dashIndex) {
            return commandName.substring(dashIndex+1, commandName.length());
         } else {
            return "";
         }
      }
   }

   public String toCommandString() {
      // Uses the enums' own names, not the user's text; without a variant the result is the bare
      // command name.
      return commandEnum.commandName + (commandVariantEnum != null ? ("-" + commandVariantEnum.commandVariantName) : "");
   }

}
