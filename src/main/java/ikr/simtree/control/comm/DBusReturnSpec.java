package ikr.simtree.control.comm;

import org.freedesktop.dbus.Position;
import org.freedesktop.dbus.Tuple;

// return value for D-Bus communication between the control server and clients
/**
 * return value for D-Bus communication between the control server and clients,
 * used as return value when the server is finished handling a request from a client
 */
public class DBusReturnSpec<A,B> extends Tuple {

    // For D-Bus - both answer to client request and current status
    /** answer part */
    @Position(0) public final A a;

    /** status part */
    @Position(1) public final B b;

    /**
     * constructor
     * @param a answer part
     * @param b status part
     */
    public DBusReturnSpec(final A a, final B b) {
        // The @Position indices fix the field order of the D-Bus struct: answer first, status
        // second. Client and server must agree on this order.
        this.a = a;
        this.b = b;
    }
}
