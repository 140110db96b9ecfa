package ikr.simtree.cmdrun;

//# imports
/**
 *  Once a command run through the CommandRunner it delivers data back.
 *  This class holds them (since there may be several items, one better puts them
 *  together in a class).
 */
public class CommandReturn {
    //## constants
    //## statics
    //## attributes
    /** the exit value of the command */
    public final int exitValue;
    
    //## constructors
    /**
     *  Constructs the data object.
     * @param exitValue the exit value of the command.
     */
    public CommandReturn (final int exitValue) {
        // Holds -1 when waiting for the process was interrupted, because CommandRunner then keeps
        // its initial value.
        this.exitValue = exitValue;
    }
    
    //## methods
    //### public

    //### protected


}
