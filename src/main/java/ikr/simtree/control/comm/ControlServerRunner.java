package ikr.simtree.control.comm;

import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;

/**
 * abstract class for running the control server
 */
public abstract class ControlServerRunner {

    /**
     * factory
     * @param sc SimTreeContext
     * @return the ControlServerRunner instance
     * @throws SimTreeException
     */
    public static ControlServerRunner factory(final SimTreeContext sc) throws SimTreeException {
        // Reads the same property as ControlClientRunner.factory. Both sides therefore pick the
        // same transport, and anything but "helper" means D-Bus.
        if (Props.getStr("st.s.control_communication_method.1").equals("helper")) {
            return new HelperServerRunner(sc);
        }
        else {
            return new DBusServerRunner(sc);
        }
    }

    /**
     * start the control
     * @throws SimTreeException
     */
    public abstract void startControl() throws SimTreeException;

    /**
     * stop the control
     * @throws SimTreeException
     */
    public abstract void stopControl() throws SimTreeException;
}
