/*
 * Ties a running child process to the work item it runs and to the handler reading its stdout.
 * Requests go to the process as one-line channel messages on its stdin, on the PS channel with a
 * STAT or KILL command. Replies are taken from the stdout handler's upstream message collector by
 * channel and command, waiting up to 3000 ms. A status query is therefore two steps:
 * requestStatusInfo sends, and getProcessInfo later collects.
 */
package ikr.simtree.control;

import static ikr.simtree.control.channel.ChannelCommandEnum.KILL;
import static ikr.simtree.control.channel.ChannelCommandEnum.STAT;
import static ikr.simtree.control.channel.ChannelEnum.PS;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.control.channel.ChannelCommandEnum;
import ikr.simtree.control.channel.ChannelEnum;
import ikr.simtree.control.channel.ChannelMessage;
import ikr.simtree.workingset.WorkDesc;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class ProcessDescription {
  final public WorkDesc workDesc;
  final private Process process;
  final private CommandOutputHandler stdoutHandler;
    
  public ProcessDescription(Process process, CommandOutputHandler stdoutHandler, WorkDesc workDesc) {
    this.workDesc = workDesc;
    this.process = process;
    this.stdoutHandler = stdoutHandler;
  }
  
  private void writeToStdin (ChannelMessage message) throws SimTreeException {
    // Wraps the same stdin stream on each call and never closes the writer, since closing an
    // OutputStreamWriter closes the stream beneath it.
    OutputStreamWriter stdinWriter = new OutputStreamWriter(process.getOutputStream());
    try {
      stdinWriter.write(message.toChannelMessageString()+"\n");
      stdinWriter.flush();
    } catch (IOException e) {
      // The IOException itself is not passed on, only this message.
      throw new SimTreeException("Writing stdin to process failed");
    }    
  }
  
  /**
   * Callers treat a null result as no matching reply within the timeout.
   */
  private ChannelMessage waitForAnswer (ChannelEnum channel, ChannelCommandEnum channelCommand, int timeoutMilliSeconds) {
    return stdoutHandler.getUpstreamMessageCollector().waitAndRetrieve(channel, channelCommand, timeoutMilliSeconds);
  }
    
  protected void requestStatusInfo() throws SimTreeException {
    writeToStdin(new ChannelMessage (PS,STAT));
  }
  
  /**
   * Sends KILL, then waits up to 3 s for the KILL reply; returns its display string, or a fixed
   * line when none arrives.
   */
  protected Strings killProcessFamily () throws SimTreeException {
    writeToStdin(new ChannelMessage (PS,KILL));
    ChannelMessage mess = waitForAnswer(PS,KILL,3000);
    if (mess==null) return new Strings("No answer from controller");
    return new Strings(mess.toDisplayString());
  }
  
  protected boolean isProcessInfoAvailable () {
    return stdoutHandler.getUpstreamMessageCollector().isMessageAvail (PS,STAT);
  }
  
  /**
   * Reads STAT replies one by one until one has an empty message, which marks the end. Each
   * non-empty line is indented one level under the work description. A timeout on any reply stops
   * collection with "No answer from process" after the lines gathered so far.
   */
  public Strings getProcessInfo () {
    Strings ret = new Strings();
    ret.add(workDesc.toFormattedString());
    ChannelMessage answer = null;
    do {
      answer = waitForAnswer(PS,STAT,3000);
      if (answer==null) {
        ret.add(SHelpers.indent(1)+"No answer from process");
        return ret;
      }
      if (answer.message.length()!=0) ret.add(SHelpers.indent(1)+answer.message);
    } while (answer.message.length()!=0);
    return ret;
  }
}
