package ikr.simtree.control.comm;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.UInt32;

// D-Bus interface for communication between the control server and clients

/**
 * D-Bus interface for the control server
 */
public interface DBusControlObjectSpec extends DBusInterface {
    // D-Bus method spec
    /**
     * request one control command from client
     * @param cmdStr string with command
     * @return answer to the command, sent back to the client
     */
    DBusReturnSpec<String[], UInt32> controlRequest(String cmdStr);
}
