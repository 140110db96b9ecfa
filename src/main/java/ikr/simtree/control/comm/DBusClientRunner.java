package ikr.simtree.control.comm;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.launch.SimTreeContext;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.UInt32;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * class for running a command on behalf of the client via D-Bus
 */
public class DBusClientRunner extends ControlClientRunner {

    /**
     * Constructor
     */
    public DBusClientRunner() {
        super();
    }

    // see base class
    @Override
    public CommandReturn run(final String cmdStr, final CommandOutputHandler stdoutSpec, final SimTreeContext sc)
            throws SimTreeException {
        DBusConnection dBusConnection= null;
        DBusControlObjectSpec remoteObject = null;
        try {
            // Bus id, bus name and object path all come from DBusServerRunner, so the client
            // addresses exactly the object the server exported.
            dBusConnection = DBusConnection.getConnection(DBusServerRunner.DBUS_BUS_ID);
            remoteObject = dBusConnection.getRemoteObject(
                    DBusServerRunner.DBUS_BUS_NAME, DBusServerRunner.DBUS_OBJECT_NAME, DBusControlObjectSpec.class);
        }
        catch (final DBusException e) {
            // Only the message is kept. A failure to connect or to look up the object reaches the
            // caller as a SimTreeException, after an open connection is closed.
            if (dBusConnection != null) {
                dBusConnection.disconnect();
            }
            throw new SimTreeException("DBus exception: " + e.getMessage());
        }
        assert remoteObject != null;
        DBusReturnSpec<String[], UInt32> remoteAnswer;
        try {
            // Failures of the remote call are caught as runtime exceptions and rethrown as
            // SimTreeException.
            remoteAnswer = remoteObject.controlRequest(cmdStr);
        }
        catch (final RuntimeException e) {
            dBusConnection.disconnect();
            throw new SimTreeException("DBus Runtime exeception: " + e.getMessage());
        }
        // Only the answer lines are passed on. The status part b of the reply is not read.
        for (final String s : remoteAnswer.a) {
            stdoutSpec.addToStringList(s);
        }
        assert dBusConnection != null;
        dBusConnection.disconnect();
        // This path always reports exit value 0, so errors reach the caller only as exceptions.
        return new CommandReturn(0);
    }
}
