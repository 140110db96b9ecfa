package ikr.simtree.control.comm;

import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.launch.SimTreeContext;

/**
 * abstract class for running a command on behalf of the client
 */
public abstract class ControlClientRunner {

    /**
     * factory
     * @return the ControlClientRunner instance
     */
    public static ControlClientRunner factory()
    {
        // Any value other than "helper", including a differently cased one, selects D-Bus. Client
        // and server read the same property, so they must share one setting or the client finds no
        // endpoint.
        if (Props.getStr("st.s.control_communication_method.1").equals("helper")) {
            return new HelperClientRunner();
        }
        else {
            return new DBusClientRunner();
        }
    }

    /**
     * run a command
     * @param cmdStr string with command
     * @param stdoutSpec output handler for stdout
     * @param sc SimTreeContext
     * @return the CommandReturn instance
     * @throws SimTreeException
     */
    public abstract CommandReturn run(final String cmdStr, final CommandOutputHandler stdoutSpec, final SimTreeContext sc)
            throws SimTreeException;
}
