package ikr.simtree.cmdrun;

import ikr.simtree.control.channel.UpstreamMessageCollector;

import java.util.LinkedList;
import java.util.List;

//# imports
//## non-std
/**
 *  Handles anything a command has written to stdout (or to stderr) or otherwise needs to observe.
 */
public class CommandOutputHandler {
  //## constants
  private static final int MAX_LIST_LINES = 1024;
  /**
   * Appended once, when the list already holds MAX_LIST_LINES lines, so a full list ends with this
   * marker and has 1025 entries.
   */
  private static final String OVERFLOW_ERR_MSG = "=== Too many lines, rest truncated";
 
  //## statics
  /** a generic (very simple) command output handler */
  public static final CommandOutputHandler simpleCommandOutputHandler = 
    new CommandOutputHandler (false, false, null,  false);
  
  //## attributes
  //### private
  private final List<String> stringList; // may be null if no list is needed
  
  //### protected
  /** push up to stdout */ protected final boolean pushUp;
  /** file into which to write data */ protected final String saveFileName; // may be null if no file is needed
  /** collector for status messages */  protected final UpstreamMessageCollector remoteStatusCollector; // may be null

  //## constructors
  /**
   *  Constructs an output handler.
   * @param doWriteList  indicates whether a list shall be written (with a limted length!), which can be obtained by {@link #getStringList()}
   * @param doPushUp  shall arrived bytes be pushed up to stdout?
   * @param saveFileName  filen to write info into (may be null)
   * @param doCollectStatusMessages  whether chunk status messages shall be collected, which can be obtained by {@link #getUpstreamMessageCollector()}
   */
  public CommandOutputHandler (boolean doWriteList, boolean doPushUp, String saveFileName, boolean doCollectStatusMessages) {
    // UpstreamWriter reads pushUp and saveFileName directly; they are fixed for the handler's
    // lifetime.
    this.pushUp = doPushUp;
    this.saveFileName = saveFileName;
    // Without a list, addToStringList drops every line.
    if (doWriteList) {
      stringList = new LinkedList <String> ();
    } else {
      stringList = null;
    }
    if (doCollectStatusMessages) {
      remoteStatusCollector = new UpstreamMessageCollector ();
    } else {
      remoteStatusCollector = null;
    }
  }

  //## methods
  //### public
  /**
   *  Assess the list of lines of output (never null!).
   */
  public List<String> getStringList () {
    // Only valid for handlers built with doWriteList true; with assertions off this returns null.
    assert stringList != null;
    return stringList;
  }
  
  /**
   *  Assess the status message collector (never null!).
   */
  public UpstreamMessageCollector getUpstreamMessageCollector () {
    // Only valid for handlers built with doCollectStatusMessages true; with assertions off this
    // returns null.
    assert remoteStatusCollector != null;
    return remoteStatusCollector;
  }
  
  /**
   *  Add a line to the list of lines of output (if not full yet).
   */
  public void addToStringList (String s) {
    if (stringList == null) { // list is not switched on 
      return;
    }
    // Lines 1 to 1024 are stored; the next call adds the marker instead of its own line; all later
    // lines are dropped.
    if (stringList.size () < MAX_LIST_LINES) { // not full yet
      stringList.add (s);
    } else if (stringList.size () == MAX_LIST_LINES) { // full enough, make short
      stringList.add (OVERFLOW_ERR_MSG);
    } else {
      // nothing to do 
    }
  }

  //### protected
  /**
   *  Adds a status message (normally, for some chunk): this is informal information, e.g., about
   *  the progress of the chunk job.
   */
  protected void addStatusMessage (String s) {
    if (remoteStatusCollector == null) { // collector is not switched on
      return;
    }
    remoteStatusCollector.addMessage (s);
  }
  
}
