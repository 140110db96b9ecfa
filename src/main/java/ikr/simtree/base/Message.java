/*
 * Central message output for the program. Each message kind is prefixed with a tag plus the
 * instance string of the given context, and it is written to stderr or, once a text area has been
 * registered, appended to that area instead. init reads a property that decides whether notice,
 * config, status (also used for remote) and hint messages are shown, while errors, warnings,
 * results and debug lines always print. Errors and warnings are counted for getSummaryString, and
 * fatal uses that summary before ending the process through Helpers. Help and result lines take
 * the same route, but through stdout.
 */
package ikr.simtree.base;

import ikr.simtree.commands.CommandDesc;
import ikr.simtree.launch.SimTreeContext;

import java.io.IOException;

import javax.swing.JTextArea;

public abstract class Message {

    //-----------------------------------------------------------------------------------------------------------------
    // Printing messages
    //-----------------------------------------------------------------------------------------------------------------
    private static JTextArea sysMessageWindow = null;
    private static int warnings = 0;
    private static int errors = 0;

    // Flags for printing different message types
    // There is no flag for printing all messages and none for printing error-only

    private static boolean printNotice = true;
    private static boolean printConfig = true;

    private static boolean printStatus = true;

    private static boolean printHints  = true;

    // This function must be called after initializing the properties mechanism
    public static void init() {
        String messageTypesPrinted = Props.getStr("st.s.message_types_shown.2");
        if (!messageTypesPrinted.contains("notice")) printNotice = false;
        if (!messageTypesPrinted.contains("config")) printConfig = false;
        if (!messageTypesPrinted.contains("status")) printStatus = false;
        if (!messageTypesPrinted.contains("hints"))  printHints = false;
    }

    public static void notice(String msg, SimTreeContext sc) {
        if (printNotice) prLineErr("[Notice" + SimTreeContext.instanceStr(sc) + "] ", msg);
    }
    public static void config(String msg, SimTreeContext sc) {
        if (printConfig) prLineErr("[Config" + SimTreeContext.instanceStr(sc) + "] ", msg);
    }
    /**
     * Counts one error; follow-up lines for the same problem should use errorCont, which prints
     * the same tag without counting.
     */
    public static synchronized void error(String msg, SimTreeContext sc) {
        prLineErr("[Error" + SimTreeContext.instanceStr(sc) + "]  ", msg);
        ++errors;
    }
    public static void errorCont(String msg, SimTreeContext sc) {
        prLineErr("[Error" + SimTreeContext.instanceStr(sc) + "]  ", msg);
    }

    public static synchronized void warning(String msg, SimTreeContext sc) {
        prLineErr("[Warning" + SimTreeContext.instanceStr(sc) + "]", msg);
        ++warnings;
    }
    public static void evalResult(String msg, SimTreeContext sc) {
        prLineErr("[Result" + SimTreeContext.instanceStr(sc) + "] ", msg);
    }

    public static void status(String msg, SimTreeContext sc) {
        if (printStatus) prLineErr("[Status" + SimTreeContext.instanceStr(sc) + "] ", msg);
    }

    /**
     * Uses the status flag, so turning off status also hides remote messages.
     */
    public static void remote(String msg, SimTreeContext sc) {
        if (printStatus) prLineErr("[Remote" + SimTreeContext.instanceStr(sc) + "] ", msg);
    }

    public static void debug(String msg) {
            prLineErr("[Debug] ", msg);
    }

    public static void hint(CommandDesc commandDesc, SimTreeContext sc) {
        if (printHints) prLineErr("[Hints" + SimTreeContext.instanceStr(sc) + "]  ",
                "Please see the Hints-Section in the Command help of " + commandDesc.toCommandString());
    }


    /**
     * Once a window is set, console output stops and all messages go only to the window; passing
     * null restores console output.
     */
    public static void setSysMessageWindow(JTextArea sysMessageWindow) {
        Message.sysMessageWindow = sysMessageWindow;
    }

    public static String getSummaryString() {
        return errors + " Errors, " + warnings + " Warnings";
    }

    /**
     * The error is counted before the summary is built, so the summary includes it; the exit value
     * -1 is kept only if no earlier nonzero value was set.
     */
    public static void fatal(String msg, SimTreeContext sc) {
        error(msg, sc);

        Helpers.setExitValue(-1);
        status (getSummaryString(), sc);
        Helpers.exitProgram();
    }

    /**
     * Empty until the first message is appended, so the window does not start with a blank line;
     * every later message is preceded by a newline.
     */
    private static String sysMessageLineSep = "";
    private static void printToSysMessageWindow(String msg) {
        if (sysMessageWindow != null) {
            sysMessageWindow.append(sysMessageLineSep + msg);
            sysMessageLineSep = "\n";
            // Moves the caret to the end of the text, so the newest message is the current
            // position.
            sysMessageWindow.setCaretPosition(sysMessageWindow.getText().length());
        }
    }

    /**
     * Joins the prefix and the message with a space. The method is synchronized on the class, like
     * error and warning, so whole lines from different threads do not interleave.
     */
    private static synchronized void prLineErr(String pre, String msg) {
        String s = pre + " " + msg;
        if (sysMessageWindow == null) {
            System.err.println(s);
            System.err.flush();
        }
        printToSysMessageWindow(s);
    }

    private static synchronized void prLineOut(String msg) {
        if (sysMessageWindow == null) {
            System.out.println(msg);
            System.out.flush();
        }
        printToSysMessageWindow(msg);
    }

    public static void errorIOException (IOException e, String msg, SimTreeContext sc) {
        error(msg + ": " + e.getMessage(), sc);
    }

    // Basically all messages (not just errors, but complex header information and such things) which are sent to the
    // stdout channel of the tool
    public static void helpLine(String line) {
        prLineOut(line);
    }

    public static void resultOut(String line, String indent) {
        prLineOut(indent + line);
    }

    public static void evalResultOut (String line) {
        prLineOut (line);
    }

}
