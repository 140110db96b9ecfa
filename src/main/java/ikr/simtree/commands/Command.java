/*
 * Base for commands: holds the parsed command description, the options and the shared context, and
 * offers helpers that read options and the command enum's settings. Subclasses supply doIt.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultDefOption;
import ikr.simtree.options.SingleArgOption;

public abstract class Command {
   private final CommandDesc commandDesc;
   protected final SimTreeContext sc;
   private final Options options;

   protected Command(CommandDesc commandDesc, Options options, SimTreeContext sc) {
      this.commandDesc = commandDesc;
      this.options = options;
      this.sc = sc;
      // These asserts run only when assertions are enabled, so otherwise an invalid description is
      // not rejected here.
      assert commandDesc!=null;
      assert commandDesc.commandEnum.isValidVariant(commandDesc.commandVariantEnum);
   }

   public abstract void doIt() throws SimTreeException;

   protected CommandDesc getCommandDesc() {
      return this.commandDesc;
   }
   
   /**
    * check for specific command variant
    * 
    * @return if a specific command variant was parsed.
    * 
    * @param commandVariantEnum the command variant to check
    */
   protected boolean hasCommandVariant(CommandVariantEnum commandVariantEnum) {
      // Compares by identity, which fits enum constants; passing null matches a description that
      // has no variant.
      if (commandDesc.commandVariantEnum == commandVariantEnum) {
         return true;
      } else {
         return false;
      }
   }
   
   protected Option getOption(OptionEnum optionEnum) {
      return this.options.getOption(optionEnum);
   }
   
   protected SingleArgOption getSingleArgOption(OptionEnum optionEnum) {
      // Throws ClassCastException if a non-null option stored under this key is of another type.
      return (SingleArgOption) this.options.getOption(optionEnum);
   }
   
   protected Options getOptions(OptionEnum optionEnum) {
      return this.options.getOptions(optionEnum);
   }

   protected boolean isBoolOptionSet(OptionEnum optionEnum) {
      return this.options.isBoolOptionSet(optionEnum);
   }

   protected boolean isSimTreeParent() {
      return this.options.isSimTreeParent();
   }
   
   protected ResultDefOption getCheckedResultDefOption() throws SimTreeException {
      // Passes this command's enum, so the check can depend on which command is running.
      return this.options.getCheckedResultDefOption(this.commandDesc.commandEnum);
   }
   
   /**
    * @return whether this command is allowed to control SimTree remotely (via network).
    */
   protected boolean allowRemoteControl() {
      // Read from the command enum, so all variants of a command share this setting.
      return this.commandDesc.commandEnum.allowRemoteControl;
   }

}
