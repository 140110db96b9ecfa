package ikr.simtree.control.comm;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;

/**
 * class for running a command on behalf of the client via the SimTree helper program
 */
public class HelperClientRunner extends ControlClientRunner {
    // conventional exit value if connection to server was not established but may later on
    public static final int EXIT_CLIENT_NOCONNECT = 20;

    // server exit values passed back to client
    public static final int EXIT_FINAL_FAIL = 10;
    public static final int EXIT_SERVER_TIMEOUT = 21;


    /**
     * Constructor
     */
    public HelperClientRunner() {
        super();
    }

    // see base class
    @Override
    public CommandReturn run(final String cmdStr, final CommandOutputHandler stdoutSpec, final SimTreeContext sc)
            throws SimTreeException {

        // The socket path is built the same way as in HelperServerRunner.ControlThread, so the
        // client helper connects to the server helper's socket.
        final String[] command = new String[] {
            HelperServerRunner.CTL_HELPER_NAME,
            "ControlClient",
            "--path",
            StudyRootVFS.createAndGetControlSocketDirName() + File.separator + HelperServerRunner.CTL_SOCKET_NAME};

        final CommandRunner commandRunner = new CommandRunner (StudyRootVFS.createAndGetControlSocketDirName(), sc);
        // the command is passed to the helper via stdin
        commandRunner.setStdinContent(new Strings(cmdStr));

        CommandReturn commandReturn = commandRunner.run(command, stdoutSpec, CommandOutputHandler.simpleCommandOutputHandler);

        // Only one retry. If the server helper is not listening yet, wait 400 ms and run again.
        // The second result is returned whatever it is, and stdoutSpec collects output from both
        // attempts.
        if (commandReturn.exitValue == EXIT_CLIENT_NOCONNECT) {
            // give it some time
            Helpers.pauseThread(400);
            commandReturn = commandRunner.run(command, stdoutSpec, CommandOutputHandler.simpleCommandOutputHandler);
        }
        return commandReturn;
    }
}
