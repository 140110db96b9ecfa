package ikr.simtree.commandline;

import java.util.ArrayList;

//# imports
//## std
//## non-std

/**
 *  All options to be unparsed (typically by this package).
 */
public class UnparsedOptions extends ArrayList<UnparsedOption> {
    //## constants
    /**
     *  The marker indicating the start of an option (in opposite to one of the option's arguments). 
     */
    public static final String O_STARTER = "--"; // starts options

    //## statics
    //## attributes
    //## constructors 
    
    //## methods
    //### public
    /**
     *  Method for internal use only by the command line unparser which builds stuff step by step.
     */
    public void addArgToLast (final String arg) {
        // Arguments attach only to an existing option; with an empty list, get(-1) throws when
        // assertions are off.
        assert this.size() != 0;
        this.get(this.size() - 1).addArg (arg);
    }

}
