/*
 * Runs the control server as a background thread that starts the external helper once per client
 * request. Each helper run hands one request line to the thread on its stdout; the thread passes
 * it to a CommandHandler and writes the answer lines back to the helper's stdin, then closes both
 * streams and waits for the helper's exit before starting the next one. startControl starts the
 * thread. stopControl sets the shared stop flag, then sends a FINISH request through
 * HelperClientRunner over the same socket, so that the pending read returns and the loop sees the
 * flag. The helper name and socket name are shared with HelperClientRunner.
 */
package ikr.simtree.control.comm;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.control.CommandHandler;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * class for running the control server as part of the server, via the SimTree helper program
 */
public class HelperServerRunner extends ControlServerRunner {
    /**
     * First element of the command in both the server thread and HelperClientRunner, so both sides
     * run the same helper program, in server and client mode.
     */
    protected static final String CTL_HELPER_NAME = "simtree_helper";
    /**
     * Both sides append this name to createAndGetControlSocketDirName(), so server and client
     * build the same socket path.
     */
    protected static final String CTL_SOCKET_NAME = "socket";


    /**
     * constructor
     * @param sc SimTreeContext
     * @throws SimTreeException
     */
    protected HelperServerRunner(final SimTreeContext sc) throws SimTreeException {
        this.sc = sc;
    }

    // -- see base interface
    @Override
    public void startControl() throws SimTreeException {
        // Each call starts a new thread. The ControlThread constructor runs here, on the caller's
        // thread, so a SimTreeException from building the socket path reaches the caller of
        // startControl.
        new Thread(new ControlThread()).start();
    }

    // -- see base interface
    @Override
    public void stopControl() throws SimTreeException {
        // Must be set before FINISH is sent: the thread checks the flag right after its read
        // returns, and with the flag still false it would hand FINISH to the CommandHandler and
        // start another helper.
        stopThread = true;
        // tunnel a dummy request to get a nice exit ...
        final HelperClientRunner hcr = new HelperClientRunner();
        hcr.run("FINISH", CommandOutputHandler.simpleCommandOutputHandler, sc);
    }

    // ** privates *************************************************************************

    private final SimTreeContext sc;

    /**
     * Written by stopControl's caller and by the control thread itself, read by the control
     * thread; volatile makes a write from the other thread visible to the loop.
     */
    private volatile boolean stopThread = false;

    private class ControlThread implements Runnable {

        public ControlThread() throws SimTreeException {
            final String socketPath = StudyRootVFS.createAndGetControlSocketDirName() +
                    File.separator + CTL_SOCKET_NAME;

            command = new String[] {
                    CTL_HELPER_NAME,
                    "ControlServer",
                    "--path",
                    socketPath,
                    "--save-name",
                    socketPath + ".obsolete"};
        }

        @Override
        public void run() {
            // Each pass serves at most one request with a fresh helper process; the loop runs
            // until some path sets stopThread.
            while (!stopThread) {
                final ProcessBuilder pb = new ProcessBuilder(command);
                pb.directory(new File(StudyRootVFS.getStudyRoot()));
                Process process = null;
                try {
                    process = pb.start();
                }
                catch (final IOException e) {
                    // A helper that cannot be started will not start on the next pass either, so
                    // the loop ends, as for exit value 10 below.
                    Message.errorIOException(e, "Starting command " + command[0], sc);
                    stopThread = true;
                }
                if (process != null) {
                    final BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    final BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));

                    String request = null;
                    try {
                        // Only the first output line is taken as the request. A null request means
                        // the helper ended its output without one; the pass then just closes the
                        // streams and waits for the exit value.
                        request = stdout.readLine();
                    }
                    catch (final IOException e) {
                        Message.warning("Reading from control server helper failed", sc);
                    }
                    // Once stopThread is set, the request is the FINISH that stopControl tunnels
                    // to end this loop; it is not handled.
                    if (request != null && !stopThread) {
                        try {
                            for (final String s : new CommandHandler(sc).handle(request).getAnswer()) {
                                stdin.write(s + "\n");
                            }
                        }
                        catch (final IOException e) {
                            Message.warning("Cannot write to peer", sc);
                        }
                    }

                    try {
                        // BufferedWriter holds the answer lines until this close flushes them.
                        // Closing also ends the helper's input.
                        stdin.close();
                    }
                    catch (final IOException e) {
                        Message.errorIOException(e, "closing stdin stream", sc);
                    }
                    try {
                        stdout.close();
                    }
                    catch (final IOException e) {
                        Message.errorIOException(e, "closing stdout stream", sc);
                    }
                    assert process != null;
                    try {
                        final int exitValue = process.waitFor();
                        // Exit value 10 ends the loop after this pass; it also gets the warning
                        // below, since it is neither 0 nor 21. Values 0 and 21 pass silently, and
                        // any other value is only logged; in all these cases except 10 the loop
                        // starts a new helper.
                        if (exitValue == HelperClientRunner.EXIT_FINAL_FAIL) {
                            // this means we cannot create the helper
                            Message.error("Cannot start control server helper, control not available", sc);
                            stopThread = true;
                        }
                        if (exitValue != 0 && exitValue != HelperClientRunner.EXIT_SERVER_TIMEOUT) {
                            Message.warning("Control server helper returned " + exitValue, sc);
                        }
                    }
                    catch (final InterruptedException e) {
                        Message.warning("Interrupted exception", sc);
                    }
                    process.destroy();
                }
            }
        }

        /**
         * Built once per thread and reused on every pass. --save-name is the socket path with
         * ".obsolete" appended.
         */
        private final String[] command;
    }
}
