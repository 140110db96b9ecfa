package ikr.simtree.control.comm;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * class for running the control server as part of the server, via D-Bus
 */
public class DBusServerRunner extends ControlServerRunner {
    protected static final String DBUS_BUS_NAME = "ikr.simtree.server"; // name used on DBus
    protected static final String DBUS_OBJECT_NAME = "/SimTree/Control"; // object path used on DBus

    protected static final int DBUS_BUS_ID = 1; // 1 = session bus

    /**
     * constructor
     * @param sc SimTreeContext
     */
    protected DBusServerRunner(final SimTreeContext sc) {
        this.sc = sc;
    }

    // ** delegate to D-Bus **********************************************************************

    // -- see base interface
    @Override
    public void stopControl() throws SimTreeException {
        // Does nothing harmful after a failed start or a repeated call, because the field is null
        // then.
        if (dBusConnection != null) {
            dBusConnection.disconnect();
        }
        dBusConnection = null;
    }

    // -- see base interface
    @Override
    public void startControl() throws SimTreeException {
        try {
            // The same bus as the client uses.
            dBusConnection = DBusConnection.getConnection(DBUS_BUS_ID);
            // If the name cannot be claimed, the catch below runs and control stays off for this
            // server.
            dBusConnection.requestBusName(DBUS_BUS_NAME);
            dBusConnection.exportObject(DBUS_OBJECT_NAME, new DBusControlRequestHandler(sc));
        }
        catch (final DBusException e) {
            // no message; not a fatal error, control is just not operational
            if (dBusConnection != null) {
                // Any failure leaves the connection null. The server keeps running without
                // control, and stopControl then has nothing to do.
                dBusConnection.disconnect();
            }
            dBusConnection = null;
        }
    }

    // ** privates **********************************************************************
    private final SimTreeContext sc;

    // D-Bus connection, null while control is not running
    private DBusConnection dBusConnection;

}
