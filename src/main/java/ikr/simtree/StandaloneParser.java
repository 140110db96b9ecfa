/*
 * Shared driver of both standalone result tools. It reads command-line options and selects a
 * result file, an optional result path and, outside visual mode, a maximum depth. It then parses
 * the file and feeds it to a ParserDumpHandler. usage prints the supported options and always
 * throws, so every call to it ends in a fatal message.
 */
package ikr.simtree;

import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.CommandLine;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.MaxDepthOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.OptionSourceEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.ResultPathOption;
import ikr.simtree.options.SingleArgOption;
import ikr.simtree.parser.ResultFileParser;
import ikr.simtree.parser.ResultFilesParser;
import ikr.simtree.query.ParserDumpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StandaloneParser {
	
	/**
	 * Lists the accepted options, leaving out MAX_DEPTH in visual mode, and then throws so that
	 * callers need no return after calling it.
	 */
	private static void usage(String progName, boolean visual) throws SimTreeException {
		System.err.println("Usage: " + progName + " <Options>");
		System.err.println("  where Options are");
		HelpParas helpParas = new HelpParas();
		List<OptionEnum> oList = new ArrayList<OptionEnum>();
	    oList.add(OptionEnum.RESULT_FILE_NAME);
	    oList.add(OptionEnum.RESULT_PATH);
	    if (!visual) {
	    	oList.add(OptionEnum.MAX_DEPTH);
	    }
	    oList.add(OptionEnum.VERBOSE);
	    
		helpParas.add(OptionEnum.getShortHelpForOptionList(oList, 2));
		new TextFormatter(helpParas).print();
    	System.err.println("  of which " + OptionEnum.RESULT_FILE_NAME.longNameWithStarter + " is required");
		throw new SimTreeException("Program terminated");
	}
	
	protected static void parse(String[] args, String progName, boolean visual) {
		SimTreeContext sc = new SimTreeContext();
		try {
			Props.init();
			CommandLine commandLine = new CommandLine(args);
			Options options = Options.fromUnparsedOptions(commandLine.getUnparsedOptions(), OptionSourceEnum.COMMAND_LINE, sc);
			// Usage is shown when there are no options at all, when the command word is "help" in
			// any letter case, or when the help option is present.
			if (options.size() == 0 || commandLine.getCommand().equalsIgnoreCase("help") || options.getOptions(OptionEnum.HELP).size() != 0) {
				usage(progName, visual);
			}
			String fileName = null;
			// These defaults reach the dump handler unchanged when the matching options are
			// absent.
			String resultPath = ".*";
			int maxDepth = -1;
			Options ol = options.getOptions(OptionEnum.RESULT_PATH);
			if (ol.size() != 0) {
				// Only a single result path is supported; its unmodified composed form is passed
				// on as a string.
				if (ol.size() != 1) {
					throw new SimTreeException("Cannot handle more than one result path");
				}
				resultPath = ((ResultPathOption)ol.get(0)).getResultSource().getUnmodifiedPath().toComposedString();
			}
			ol = options.getOptions(OptionEnum.MAX_DEPTH);
			if (ol.size() != 0) {
				// A maximum depth given to the visual tool is rejected by printing usage;
				// otherwise only the first MAX_DEPTH option is used.
				if (visual) {
					usage(progName, visual);
				}
				maxDepth = ((MaxDepthOption)ol.get(0)).getMaxDepth();
			}
			ol = options.getOptions(OptionEnum.RESULT_FILE_NAME);
			if (ol.size() != 0) {
				// Only the first result file option is used if several are given.
				fileName = ((SingleArgOption)ol.get(0)).getSingleArg();
			}
			// The result file name is the one required option.
			if (fileName == null) {
				usage(progName, visual);
			}
			File file = new File(fileName);
			// The file is wrapped as a ResultFile and parsed by a ResultFileParser. The parser
			// feeds a dump handler titled with the file's absolute path, together with the visual
			// flag, the result path, an empty string and maxDepth.
			ResultFilesParser.parseResultFile(file, new ResultFileParser(new ResultFile(file), new ParserDumpHandler("Content of "
					+ file.getAbsolutePath(), visual, new PrintServerPath(resultPath), "", maxDepth, sc), sc));
		} catch (SimTreeException e) {
			// Parse errors and usage both arrive here as fatal messages.
			Message.fatal(e.getMessage(), sc);
		}
	}
}
