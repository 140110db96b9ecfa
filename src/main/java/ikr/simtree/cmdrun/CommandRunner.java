package ikr.simtree.cmdrun;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.control.ProcessDescription;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.workingset.WorkDesc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

//# imports
//## std
//## non-std
////# class
/**
 *  An object which can run a (Unix) command and then "handles" its stdout and stderr outputs;
 *  stdin may be passed down by stdin; "handles" means writes to the command and delivering
 *  stdout and stderr to places where they are written, e.g., in a file. First, we have prepare
 *  the command runner (via constructor) telling it where to run (via the working directory),
 *  then set a list of instructions and settings (in methods {@link #setStdinContent(Strings)}, etc.) and
 *  finally, the actual method {@link #run(String[], CommandOutputHandler, CommandOutputHandler)} starts the command executing.<br/>
 *  Values Prepared for running: <br/>
 *  - The process of the started command is entered into the process list, if
 *    {@link #enableHandleProcessList()} was used.<br/>
 *  - Two threads are started and run until all stdout and stderr output
 *    is delivered to the {@link UpstreamWriter} objects,
 *    to save, write, collect them, etc.<br/> 
 *  - A third thread is started to push down 
 *    stdin of this process; this needs {@link #enablePassThroughStdin()}.<br/>
 *  - If the stdin given by {@link #setStdinContent(Strings)},
 *    it is given to the process.<br/>
 *  - When the process finishes, the helper threads above are 
 *    terminated and the process is removed from the process list.<br/>
 *  <p>
 *  If {@link #enablePassThroughStdin()} is set, input lines entered in the
 *    (system input) command line are passed to the sub-process.<p> 
 *  
 */
public class CommandRunner {
  //## constants
  //## statics
  //## attributes
  //### private
  /** collected parameters of the SimTreeThing */
  private final SimTreeContext sc;
  /** the working directory where the command is run */
  private final File workingDir;
  
  ////#### members for peculiarities
  /** name of file to delete after the run (if any) */
  private String nameOfFileToDelete = null;
  /** stdin which is needed for the command */
  private Strings stdinContent = null;
  /** shall stdin be passed to the command? */
  private boolean passThroughStdin = false;
  /** shall sub-process to be put into current process list (to enable to find them)? */
  private boolean handleProcessList = false;
  /** the description of the Work occurring (for this command/process) */
  private WorkDesc workDesc = null;

  //## constructors
  /**
   *  Generates the command runner. To configure it (with particular members) see methods
   *  for setting and enabling.
   * @param workingDirName the name of the working directory where to run the command
   * @param sc collected parameters of this SimTreeThing
   */
  public CommandRunner (final String workingDirName, final SimTreeContext sc) {
    this.sc = sc;
    // A relative name resolves against the JVM's current directory when the process is started.
    workingDir = new File (workingDirName);
  }
  
  //## methods
  //### public
  ////#### various enabling/setting
  /**
   *  Enables to send input lines to the sub-processes by the system command line.
   */
  public void enablePassThroughStdin () {
      passThroughStdin = true;
  }
  
  /**
   *  Enables that the sub-process is entered in the 'current process list' for tracking it.
   */
  public void enableHandleProcessList () {
      handleProcessList = true;
  }

  /**
   *  Sets a file to be deleted after running the command.
   */
  public void setNameOfFileToDelete (final String nameOfFileToDelete) {
      this.nameOfFileToDelete = nameOfFileToDelete;
  }
  
  /**
   *  Sets the WorkDesc which is stored in the process description entered into the
   *  current process list.
   */
  public void setWorkDesc (final WorkDesc workDesc) {
      this.workDesc = workDesc;
  }

  /**
   *  Sets stdin to be given to the command.
   */
  public void setStdinContent (final Strings stdinContent) {
      this.stdinContent = stdinContent;
  }

  
  ////#### running
  /**
   *  Runs the command with handlers for stdout and stderr. Returns after the command has
   *  terminated and its output has been processed.
   *  @param command command to run (ideally, cmd with full path)
   *  @param stdoutHandler to (handle all stuff from the command) to stdout
   *  @param stderrHandler to (handle all stuff from the command) to stderr
   *  @return object with command return values 
   */
  public CommandReturn run  (final String command, 
          final CommandOutputHandler stdoutHandler, final CommandOutputHandler stderrHandler)
  throws SimTreeException {
      // The whole string is taken as the program name and is not split on spaces, so arguments
      // need the array form.
      return run (new String [] {command}, stdoutHandler, stderrHandler);
  }

  /**
   *  Runs the command with handlers for stdout and stderr. Returns after the command has
   *  terminated and its output has been processed.
   *  @param command command to run (ideally, cmd with full path); first item is the command, 
   *         all others are arguments; comparable to args of 'main(String[]) '
   *  @param stdoutHandler to (handle all stuff from the command) to stdout
   *  @param stderrHandler to (handle all stuff from the command) to stderr
   *  @return object with command return values 
   */
  public CommandReturn run  (final String[] command, 
          final CommandOutputHandler stdoutHandler, final CommandOutputHandler stderrHandler)
  throws SimTreeException {
      // command[0] is the program, the rest are its arguments; an empty array makes start throw
      // outside the IOException catch.
      final ProcessBuilder pb = new ProcessBuilder (command);
      pb.directory (workingDir); 
      Process process = null;
      try {
          process = pb.start (); // could throw IOException
      } catch (final IOException e) {
          throw new SimTreeException ("Starting command  " + command[0] + "failed (" + e.getMessage () + ")");
      }
      if (process == null) {
          throw new SimTreeException ("Cannot create process for command  " + command[0]);
      }
   
      ProcessDescription processDescription = null;
      if (handleProcessList) {
          // Registered before the reader threads start, so the process can be found while its
          // output is still arriving.
          processDescription = new ProcessDescription (process, stdoutHandler, workDesc); // this will distinguish this command 'process' from others
          sc.getCurrentProcessList().add (processDescription); // register this process
      }

      //// (1a/2) build output writer pushing arriving lines upwards (as subordinated information)
      final Thread stdoutWriterThread = new Thread (new UpstreamWriter (
              stdoutHandler, process.getInputStream (), System.out));
      // Each stream is drained on its own thread; a command that fills one pipe would otherwise
      // block and waitFor would not return.
      final Thread stderrWriterThread = new Thread (new UpstreamWriter (
              stderrHandler, process.getErrorStream (), System.err));
      stdoutWriterThread.start ();
      stderrWriterThread.start ();

      //// (1b/1) now give stdin to the process: instructions and parameters
      final BufferedWriter stdinWriter = new BufferedWriter (
              new OutputStreamWriter (process.getOutputStream ()));
      // Written after the readers started, so a command that writes while reading its input cannot
      // stall on a full output pipe. Unless the pusher or the process list writes to the command
      // later, the writer is closed, so the command sees end of input.
      if (stdinContent != null) {
          try {
              for (String s: stdinContent) {
                  stdinWriter.write (s + "\n");
              }
              // Without the flush the lines could stay in the BufferedWriter and never reach the
              // command.
              stdinWriter.flush (); // to avoid waiting
              if (!passThroughStdin && !handleProcessList) {
                  stdinWriter.close ();
              }
          } catch (final IOException e) {
              process.destroy ();
              if (handleProcessList) {
                  sc.getCurrentProcessList().remove (processDescription);
              }
              throw new SimTreeException ("Writing stdin to command " + command[0] + 
                      "failed (" + e.getMessage () + ")");
          }
      }

      //// (2b/2) build stdin-passer-to-subprocess (if desired) and start it
      StdinDownstreamPusher stdinPusher = null;
      // The pusher shares stdinWriter, so user lines arrive after any stdinContent.
      if (passThroughStdin) { // stdin must be passed downward
          stdinPusher = new StdinDownstreamPusher (stdinWriter); 
          new Thread (stdinPusher).start (); //  loop until sub-process terminated.
      }

      //// (2/3) now wait until terminated (wait until process terminated and process all upstream messages!)
      int exitValue = -1; // invalid as return value
      try {
          exitValue = process.waitFor (); // wait until process finished
      } catch (final InterruptedException e) {
          // nothing on interruption -  we cannot handle ...
      }

      // (3/4) clean up:
      if (stdinPusher != null) {
          // Set only after the process has ended; the pusher sees it at its next loop check.
          stdinPusher.stopThread = true; // triggers the thread to terminate itself.
      }
      if (handleProcessList) { // shall process have been in list: now remove it
          sc.getCurrentProcessList().remove (processDescription);
      }   
      // Output can still sit in the pipes after exit; waiting for both readers ensures the
      // handlers hold every line before run returns. Polls every 100 ms.
      while (stdoutWriterThread.isAlive () || stderrWriterThread.isAlive ()) {
          Helpers.pauseThread (100L); // pause thread, then try again
      }
      // Both streams have already been read to their end here.
      process.destroy (); // remove anything out of the process

      // (4/4) now delete file if requested:
      if (nameOfFileToDelete != null) {
          // A failed delete only warns; the exit value is returned all the same.
          if (!new File (nameOfFileToDelete).delete ()) {
              Message.warning ("Cannot delete file " + nameOfFileToDelete, sc);
          }
      }
      return new CommandReturn (exitValue);
  }

  //### protected

}
