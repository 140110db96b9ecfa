package ikr.simtree.commandline;

import ikr.simtree.base.Strings;

//# imports
//## std
//## non-std
  
/**
 *  An option to unparse.
 */
public class UnparsedOption {
    //## constants
    //## statics
    //## attributes
    /** name of option (from the system command line, discounting any command) */
    public final String optionName; 
    /** arguments of option (which may be empty), i.e., the arguments following the option word
     */
    public final Strings arguments;
    
    //## constructors 
    /**
     *  Generates a new UnparsedOption. This is a helper class of the command line analyzer. 
     * @param optionName the expression coined in the option (without 2* '-')
     * @param arguments the expression(s) coined at the option area (if any), having empty is fine
     */
    public UnparsedOption (final String optionName, final Strings arguments) {
        // CommandLine never passes null or empty names; these checks run only with assertions
        // enabled.
        assert arguments != null;
        assert optionName != null;
        assert optionName.length() != 0;
        this.optionName = optionName;
        // Kept by reference, so addArg also changes the caller's Strings object.
        this.arguments = arguments;
    }
    
    /**
     *  Generates a new UnparsedOption with no arguments. This is a helper class of the command line analyzer. 
     * @param optionName the expression coined in the option (without 2* '-')
     */
    public UnparsedOption (final String optionName) {
        // Each call gets its own empty Strings, so options built this way never share argument
        // lists.
        this (optionName, new Strings());
    }
    
    //## methods
    //### public
    
    //### protected
    /**
     *  Method for internal use only by the command line unparser which builds stuff step by step.
     */
    protected void addArg (final String arg) {
        arguments.add (arg);
    }
}
