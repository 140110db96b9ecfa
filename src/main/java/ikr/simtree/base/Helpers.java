/*
 * Process-wide utilities used across the program: exit-value handling and shutdown, generating a
 * file from a template with %%key%% placeholders, random strings, sleeping, host name lookup,
 * reporting a failed subprocess through Message, polling line reads, and option files. Option
 * files round-trip through key/value pairs: writeConfigFile turns each Option into a pair and
 * writes it with writeStringPairsToFile, and readOptionFile reads pairs with StringPairsFileReader
 * and rebuilds Options through OptionFactory. The static exitValue is shared state, and only its
 * first nonzero setting takes effect.
 */
package ikr.simtree.base;

import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Option;
import ikr.simtree.options.OptionFactory;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public abstract class Helpers {

    //-----------------------------------------------------------------------------------------------------------------
    // Exit handling
    //-----------------------------------------------------------------------------------------------------------------
    public static void exitProgram()
    {
        atThreadExit();
        System.exit (getExitValue());
    }

    // The value determines the programs return value when exiting
    private static int exitValue = 0;
    /**
     * Keeps the first nonzero value: setExitValue(2) followed by setExitValue(-1) still exits with
     * 2, and that is also why fatal's -1 applies only if nothing failed earlier.
     */
    public static void setExitValue (int newExitValue)
    {
        if (exitValue != 0) return;
        exitValue = newExitValue;
    }

    public static int getExitValue()
    {
        return exitValue;
    }

    public static void atThreadExit ()
    {
        // Make sure all messages are output
        System.err.flush();
        System.out.flush();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // File creation, template handling
    //-----------------------------------------------------------------------------------------------------------------
    public static void createFileFromTemplate(BufferedReader templateReader, String absTargetFileName,
                                              StringPairs values) throws SimTreeException {

        // Copies the template line by line to the target, replacing %%key%% with the value for
        // every pair. The target is deleted first, and the method throws if it still exists
        // afterwards. The reader is closed here in all cases, so it cannot be reused by the
        // caller.
        assert(templateReader != null);

        File targetFile = new File(absTargetFileName);
        if (targetFile.exists()) targetFile.delete();
        if (targetFile.exists()) throw new SimTreeException ("Cannot overrite file " + absTargetFileName +
                ", delete failed");

        // Lines are written with the platform line separator, whatever separators the template
        // used.
        String sep = System.getProperty("line.separator");
        Writer output = null;
        String line;
        int lineNum = 1;
        String failString = null;
        try {
            //use buffering, reading one line at a time
            //FileWriter always assumes default encoding is OK!
            output = new BufferedWriter(new FileWriter(absTargetFileName));

            while ((line = templateReader.readLine()) != null) {

                // The replacement loop runs only for lines that contain the marker, and each pair
                // is applied in list order to the already-replaced line.
                if (line.contains("%%")) {
                    for (StringPair valuePair: values) {
                        // Key and value are taken literally, so a $ or backslash in a value is
                        // copied as it is.
                        line = line.replace("%%" + valuePair.firstStr + "%%", valuePair.secondStr);
                    }
                }

                // Any %% left after all replacements aborts the copy, e.g. a template line with
                // %%HOST%% but no HOST pair. Lines before it have already been written, and the
                // file is closed below before the exception is thrown.
                if (line.contains("%%")) {
                    failString = "Created file " + absTargetFileName +
                            " would contain replacement pattern in line " + lineNum +
                            " after doing all given replacements";
                    break;
                }

                output.write(line + sep);
                ++lineNum;
            }
        }
        catch (IOException ex) {
            // An I/O error is recorded rather than thrown, so the close block below still runs.
            failString = "Cannot create file: " + ex.getMessage();
        }
        // Runs after normal completion, after a leftover-placeholder break and after a write
        // error, so both the writer and the reader are always attempted to be closed.
        try {
            if (output != null) output.close();
            templateReader.close();
        }
        catch (IOException ex) {
            // A close failure replaces any earlier failure message, so only the close error is
            // reported in that case.
            failString = "Cannot close file: " + ex.getMessage();
        }

        if (failString != null) throw new SimTreeException (failString);
    }

    /**
     * The inner call throws only SimTreeException, so the IOException caught here can come only
     * from opening the template file; it is reported as a missing file.
     */
    public static void createFileFromTemplate(String absTemplateFileName, String absTargetFileName,
                                              StringPairs values) throws SimTreeException {
        BufferedReader templateReader;
        try {
            templateReader = new BufferedReader(new FileReader(new File(absTemplateFileName)));
            createFileFromTemplate(templateReader, absTargetFileName, values);
        }
        catch (IOException ex) {
            throw new SimTreeException("File not found");
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // String stuff
    //-----------------------------------------------------------------------------------------------------------------
    private static final Random random = new Random();
    private static final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Draws each character uniformly from the 36 upper-case letters and digits; length 0 gives an
     * empty string, and a negative length fails when the array is created.
     */
    public static String randomString(int length)
    {
        char[] buf = new char[length];

        for (int i=0; i<buf.length; ++i)
            buf[i] = chars.charAt (random.nextInt(chars.length()));

        return new String (buf);
    }

    // Time stuff
    public static void pauseThread(long milliSeconds) {
        try {
            Thread.sleep(milliSeconds);
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * Returns an empty string when the local host name cannot be resolved, never null.
     */
    public static String getHostName() {
        String hostName = "";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {}
        return hostName.trim();
    }

    /**
     * Only the first line goes through Message.error, so a failed command adds exactly one to the
     * error count; the stderr lines follow as uncounted continuation lines, framed by dashed
     * rules, or a note is printed if stderr was empty.
     */
    public static void printFailedProgramOutputStdErr(int cmdExitValue, CommandOutputHandler stderrSpec,
                                                      String failedCommandString, SimTreeContext sc) {
        Message.error("Subprocess returned " + cmdExitValue, sc);
        Message.errorCont(failedCommandString, sc);
        if (!stderrSpec.getStringList().isEmpty()) {
            Message.errorCont("The failed command said on its stderr", sc);
            Message.errorCont(SHelpers.indent(1) + "| -----------------------------------------------", sc);
            for (String line: stderrSpec.getStringList()) {
                Message.errorCont(SHelpers.indent(1) + "| " + line, sc);
            }
            Message.errorCont(SHelpers.indent(1) + "| -----------------------------------------------", sc);
        }
        else  {
            Message.errorCont(SHelpers.indent(1) + "The failed command gave no output", sc);
        }
        Message.errorCont("", sc);
    }

    // For capturing the output of processes
    public static String readLineNonBlocking(BufferedReader reader) throws IOException {
        String thisLine;
        if (!reader.ready()) pauseThread(250);
        else {
            thisLine = reader.readLine();
            if (thisLine != null) return thisLine;
        }
        return null;
    }

    /**
     * Writes one pair per option in iteration order, with the heading as the top comment and no
     * per-key comments.
     */
    public static void writeConfigFile(String absFileName, Options options, String heading) throws SimTreeException {
        StringPairs list = new StringPairs();
        for (Option option: options) {
            list.add (option.createConfigFileStringPair());
        }
        Helpers.writeStringPairsToFile (absFileName, list,
                heading, null);
    }

    /**
     * A missing or unreadable file yields an empty Options rather than an error. A pair with a
     * value is split on single spaces into arguments, e.g. ("seeds", "1 2") becomes option seeds
     * with arguments "1" and "2"; a pair without a value creates the option with no arguments.
     */
    public static Options readOptionFile(File optionsFile, OptionSourceEnum source, SimTreeContext sc) throws SimTreeException {
        assert(optionsFile != null);

        Options optionList = new Options(sc);
        if (!FileOPs.isFileReadable(optionsFile)) {
            return optionList;
        }
        Message.notice("Reading options file " + StudyRootVFS.reduceName(optionsFile.getAbsolutePath()), sc);
        StringPairs list = StringPairsFileReader.readSimpleFile(optionsFile.getAbsolutePath());
        for (StringPair pair: list) {
            Strings argList = new Strings();
            if (pair.secondStr != null && pair.secondStr.length() != 0) {
                // This pair looks like -option name argument... as from the command line
                for (String element: pair.secondStr.split(" ")) {
                    argList.add (element);
                }
                Option o = OptionFactory.create(pair.firstStr, argList, source, sc);
                optionList.add(o);
            }
            else {
                // This pair looks like -option name
                Option o = OptionFactory.create(pair.firstStr, argList, source, sc);
                // In this branch a null result from OptionFactory is skipped rather than added.
                if (o != null) optionList.add(o);
            }
        }
        return optionList;
    }

    /**
     * Writes the heading comment and a blank line, then each pair, then a blank line and an end
     * marker. Each row of comments with exactly three entries whose first entry equals the key
     * writes "# " plus its third entry above that pair, and an extra blank line follows such a
     * pair. For example, the pair ("runs", "5") with the row {"runs", x, "number of runs"} yields
     * "# number of runs", "runs = 5" and an empty line.
     */
    public static void writeStringPairsToFile(String absFileName, StringPairs list, String comment,
                                              String[][] comments)
            throws SimTreeException {
        assert(absFileName != null);
        File file = new File(absFileName);
        if (file.exists()) file.delete();
        if (file.exists())
            throw new SimTreeException("Cannot overwrite file " + absFileName);

        //use buffering
        BufferedWriter output = null;
        try {
            output = new BufferedWriter(new FileWriter(absFileName));

            if (comment != null) output.write ("# " + comment);
            // The newline is written even when comment is null, so the file then starts with an
            // empty line.
            output.newLine();
            output.write ("");
            output.newLine();
            for (StringPair pair: list) {
                boolean commentAdded = false;
                if (comments != null) {
                    for (String arr[]: comments) {
                        if (arr.length == 3 && arr[0].equals(pair.firstStr)) {
                            output.write("# " + arr[2]);
                            output.newLine();
                            commentAdded = true;
                        }
                    }
                }
                // A pair with an empty or null value is written as the bare key, untrimmed;
                // otherwise key and value are trimmed and joined with " = ".
                if (pair.secondStr == null || pair.secondStr.length() == 0) {
                    output.write(pair.firstStr);
                }
                else
                    output.write(pair.firstStr.trim() + " = " + pair.secondStr.trim());
                output.newLine();
                if (commentAdded) output.newLine();
            }
            output.write ("");
            output.newLine();
            output.write ("# End of file");
            output.newLine();
            output.flush();
        } catch (IOException e) {
            throw new SimTreeException("Cannot write file " + absFileName + "(" + e.getMessage() + ")");
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                throw new SimTreeException("Cannot close file " + absFileName + "(" + e.getMessage() + ")");
            }
        }
    }

}
