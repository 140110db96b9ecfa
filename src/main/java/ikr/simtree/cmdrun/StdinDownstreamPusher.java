package ikr.simtree.cmdrun;

import ikr.simtree.base.Helpers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;

// # imports
/**
 * A thread which runs as long as a subprocess runs and reads stdin lines yielded by the user.
 * This stdin is written to the
 * process, i.e., it can send new commands/content to the process running this command.
 * This thread is stopped by setting {@link #stopThread}, which should be done when the sub
 * process has terminated.
 * 
 */
public class StdinDownstreamPusher implements Runnable {
  // $$ constants
  // $$ statics
  // $$ attributes
  /** the writer of the sub process to write passed data to */
  private final BufferedWriter subProcessStreamWriter;

  // ## public parameter: causes termination of the thread when getting 'true'
  /** this thread watches a sub-process; when this changes thread terminates */
  public volatile boolean stopThread = false;

  // # constructors
  /**
   * Prepare a pusher which passes stdin lines of this process down to some sub-process.
   * 
   * @param subProcessStreamWriter the writer of the sub process
   */
  protected StdinDownstreamPusher (final BufferedWriter subProcessStreamWriter) {
      this.subProcessStreamWriter = subProcessStreamWriter;
  }

  // # private methods
  // # public methods
  // ## public class methods
  // ## public instance methods
  /**
   * Forward stdin (lines to this process) which should be taken as input to the sub-process.
   */
  @Override
  public void run () {
      // Never closed, because closing this reader would also close System.in for the rest of the
      // program.
      final BufferedReader stdinReader = new BufferedReader (new InputStreamReader (System.in));
      // The loop ends only when stopThread is set or an IOException occurs; the exception is
      // swallowed, so the runner is not told.
      try {
          while (!stopThread) {
              final String s;
              if ((s = Helpers.readLineNonBlocking (stdinReader)) != null) {
                  // readLine stripped the line terminator, so it is added back. Flushing per line
                  // lets the command see each line at once.
                  subProcessStreamWriter.write (s + "\n");
                  subProcessStreamWriter.flush ();
              }
          }
      } catch (final IOException e) {
          // ignored: the thread just ends
      }
  }

  // ## protected instance methods

}
