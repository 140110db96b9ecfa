package ikr.simtree.control.comm;

import ikr.simtree.base.Strings;
import ikr.simtree.control.CommandHandler;
import ikr.simtree.launch.SimTreeContext;

import org.freedesktop.dbus.UInt32;

/**
 * D-Bus handler for client requests on the server
 */
public class DBusControlRequestHandler implements DBusControlObjectSpec {

    /**
     * constructor
     * @param sc SimTreeContext
     */
    public DBusControlRequestHandler(final SimTreeContext sc) {
        this.sc = sc;
    }

    // ** delegate to D-Bus **********************************************************************

    /**
     * used for DBus handler
     *
     * @return true
     */
    public boolean isRemote() {
        return true;
    }

    /**
     * used for DBus handler
     *
     * @return the object path the server exports this handler under
     */
    public String getObjectPath() {
        return DBusServerRunner.DBUS_OBJECT_NAME;
    }

    // -- see base interface
    @Override
    public DBusReturnSpec<String[], UInt32> controlRequest(final String inCmd) {
        final Strings answerStrings = new CommandHandler(sc).handle(inCmd).getAnswer();
        // An empty answer becomes a single placeholder line, so the client always receives at
        // least one line.
        if (answerStrings.size() == 0) {
            answerStrings.add("No answer");
        }
        // The reply tuple carries a plain String[], so the answer lines are copied over in order.
        final String[] ret = new String[answerStrings.size()];
        for (int i = 0; i < answerStrings.size(); ++i) {
            ret[i] = answerStrings.get(i);
        }
        // The status part is always 0.
        return new DBusReturnSpec<String[], UInt32> (ret, new UInt32(0));
    }


    // ** privates *****************************************************************************
    private final SimTreeContext sc;
}
