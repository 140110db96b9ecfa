package ikr.simtree.cmdrun;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

// # imports
/**
 * Prints an {@link java.io.InputStream} of a (sub) process to another place (stream means
 * stdout or stderr in the case of a system process). More precisely, this is able to
 * handle stdout and stderr from a sub-process by (1) passing it on to an output stream (e.g.,
 * further upstream), (2) write it to a list of lines, (3) pass it as status messages to a
 * collector, or (4) write it to a file. This writing
 * thread thus watches streams constantly and passes them over to (any of) the mentioned outputs.
 * 
 */
public class UpstreamWriter implements Runnable {
  // $$ constants
  // $$ statics
  // $$ attributes
  /** the stream to watch */
  private final InputStream streamFromSubProcess;
  /** the stream to push any output to (e.g., stdout) */
  private final PrintStream pushUpStream;
  /** the handler to handle and to direct stdout,stderr */
  private final CommandOutputHandler outputHandler; // could be list, file, no-more-stdout, or switch-off.
  /** a writer into the (temp) file: perhaps null */
  private BufferedWriter fileWriter;
  
  // # constructors
  /**
   * Prepare a printer which watches the 'streamFromSubProcess' of some sub process and which
   * handles it (to be printed or otherwise) as specified in the outputHandler.
   * 
   * @param outputHandler the handler to handle and to direct stdout
   * @param streamFromSubProcess the stream to watch
   * @param pushUpStream the stream to send lines upwards to
   * @throws SimTreeException if a file is to be written but cannot be established (e.g., an
   *         existing one cannot be deleted)
   */
  protected UpstreamWriter (final CommandOutputHandler outputHandler, final InputStream streamFromSubProcess,
          final PrintStream pushUpStream)
          throws SimTreeException {
      this.streamFromSubProcess = streamFromSubProcess;
      this.pushUpStream = pushUpStream;
      this.outputHandler = outputHandler;
      // now prepare writing into file
      if (outputHandler.saveFileName != null) {
          // An existing file is deleted first; if it still exists afterwards, construction fails
          // instead of writing into it.
          final File file = new File (outputHandler.saveFileName);
          if (file.exists ()) {
              file.delete ();
          }
          if (file.exists ())
              throw new SimTreeException ("Cannot delete output file " + outputHandler.saveFileName);
          try {
              // Opened in the constructor so a file error reaches CommandRunner as a
              // SimTreeException before the thread starts.
              fileWriter = new BufferedWriter (new FileWriter (new File (outputHandler.saveFileName)));
          } catch (final IOException e) {
              throw new SimTreeException ("Cannot create output file " + outputHandler.saveFileName + " (" +
                      e.getMessage () + ")");
          }
      }
  }

  // # private methods
  // # public methods
  // ## public class methods
  // ## public instance methods
  /**
   * Watches the output of a sub-process and writes it to a place (sends it to the next instance up
   * the chain) as long as the sub process lives.
   */
  @Override
  public void run () {
      final BufferedReader reader = new BufferedReader (new InputStreamReader (streamFromSubProcess));
      try {
          String s;
          // readLine returns null only at end of stream, when the process has closed this output,
          // so the loop lasts as long as the stream.
          while ((s = reader.readLine ()) != null) {
              outputHandler.addToStringList (s); // add to list (if enabled)
              // Each line goes to every sink; the handler methods themselves check whether list or
              // collector is switched on.
              outputHandler.addStatusMessage (s); // add status message (if enabled)
              if (outputHandler.pushUp) {
                  pushUpStream.println (s);
                  // Flushing per line keeps the parent's output in step with the command.
                  pushUpStream.flush (); // send immediately
              }
              if (fileWriter != null) {
                  fileWriter.write (s + "\n");
                  // The terminator removed by readLine is re-added, and each line is flushed so
                  // the file is current while the command runs.
                  fileWriter.flush ();
              }
          }
          if (fileWriter != null) {
              fileWriter.close (); // close file
          }
          reader.close (); // finished. close stream.
      } catch (final IOException e) {
          // An IOException ends this thread after a debug message only; run in CommandRunner still
          // returns normally.
          Message.debug ("OutputHandler caught IOException: " + e.getMessage ());
          try {
              if (fileWriter != null) {
                  fileWriter.close (); // the lines written so far stay in the file
              }
          } catch (final IOException closeException) {
              // nothing more to report
          }
      }
  }

  // ## protected instance methods

}
