package ikr.simtree.commandline;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

//# imports
//## std
//## non-std
/**
 * The command line read from a SimTreeThing call-line, which understands command and options. The
 * constructor splits the arguments into the command and the (not yet analyzed) options.
 */
public class CommandLine {
  // $$ constants
  // $$ statics
  // $$ attributes
  /** it is only the command word that determines what to do */
  private String command;
  /** a list of options as they appear, not yet analyzed */
  private final UnparsedOptions unparsedOptions;

  // # constructors
  /**
   * Generates the command line record (for this command).
   */
  public CommandLine (final String[] args) throws SimTreeException {
      // These defaults remain when there are no arguments: empty command and no options.
      command = "";
      unparsedOptions = new UnparsedOptions ();

      // (1) remove 's to mask spaces
      final String[] cmdArgs = new String[args.length];
      for (int i = 0; i < args.length; i++) {

          // One leading and one trailing quote are stripped independently, e.g. 'a b' becomes a b
          // and 'x becomes x.
          String trans = args[i];
          if (trans.startsWith ("'"))
              trans = trans.substring (1);
          if (trans.endsWith ("'"))
              trans = trans.substring (0, trans.length () - 1);
          cmdArgs[i] = trans;

      }

      int current = 0;
      if (cmdArgs.length == 0) { // no arguments: this is legal.
          return;
      }
      // The first argument is the command only if it does not start with "--"; otherwise the
      // command stays empty and parsing starts with options.
      if (!cmdArgs[0].startsWith (UnparsedOptions.O_STARTER)) { // got the command
          command = cmdArgs[0];
          current = 1;
      }

      boolean inOption = false; // is parsing currently an option area?
      String optionName = null; // currently being filled
      Strings optionArguments = new Strings (); // currently filled with expressions ...
      while (current < cmdArgs.length) { // go through all of the rest
          if (cmdArgs[current].startsWith (UnparsedOptions.O_STARTER)) {
              inOption = true;
              // Closes the previous option; for the first option optionName is null and nothing is
              // added.
              addUnparsedOption (optionName, optionArguments); // filled with previous stuff

              optionName = cmdArgs[current].substring (UnparsedOptions.O_STARTER.length ()); // without starter
              // A bare "--" is rejected.
              if (optionName.length () == 0) {
                  throw new SimTreeException ("Invalid empty option " + UnparsedOptions.O_STARTER);
              }
              optionArguments = new Strings (); // do not know yet ...
          } else {
              // Plain words are legal only after an option: "run x" throws, while "run --n 1 2"
              // gives option n with arguments 1 and 2.
              if (!inOption) { // had not started with an O_STARTER
                  throw new SimTreeException (
                          "Expected option (starting with " + UnparsedOptions.O_STARTER + ") as argument after the command " +
                                  cmdArgs[current]);
              }
              optionArguments.add (cmdArgs[current]);
          }

          ++current; // to next argument
      }
      // Adds the last open option; if no option was seen, nothing is added.
      addUnparsedOption (optionName, optionArguments); // got last argument, create last option
  }

// # private methods
/**
 * Save the current unparsed option (in this.unparsedOptions).
 */
private void addUnparsedOption (final String optionName, final Strings optionArguments) {
    if (optionName != null) {
        unparsedOptions.add (new UnparsedOption (optionName, optionArguments));
    }
}
  // # public methods
  // ## public class methods
  // ## public instance methods
  public String getCommand () {
      assert command != null;
      return command;
  }

  public UnparsedOptions getUnparsedOptions () {
      return unparsedOptions;
  }

  // ## protected instance methods


}
