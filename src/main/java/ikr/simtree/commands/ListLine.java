/*
 * One listing entry for a result-tree node: its parameter path plus the node's result content. It
 * renders as text lines driven by a print format with %%name%% placeholders, or as an HTML label
 * for a Swing tree node. getContentString encodes eight flags as letters or dashes in fixed
 * columns matching the legend from getHeader. With %%fullcontent%% the text is followed by
 * per-category result lists. simParaPath and resultNodeContent must be set before any rendering
 * method runs.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.results.node.ResultNodeContent;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

public class ListLine {

	/**
	 * Placeholder tokens recognised in the print format; any other token starting with "%%" is
	 * rejected by getLines.
	 */
	private static final String PR_INDENT = "%%indent%%";
	private static final String PR_CONTENT = "%%content%%";
	private static final String PR_COMMAND_ADDSPP = "%%command_addspp%%";
	private static final String PR_DIRNAME = "%%dirname%%";
	private static final String PR_FULLCONTENT = "%%fullcontent%%";
	private static final String PR_SPNAME = "%%spname%%";
	private static final String PR_VALUE = "%%value%%";

	protected SimParaPath simParaPath;
	protected ResultNodeContent resultNodeContent = null;
	/**
	 * Four-space indent plus a name left-justified to 25 columns, so continuation rows with a
	 * blank name line up under the first.
	 */
	private static final String nameFormatString = SHelpers.indent(4) + "%-25s ";

	private final String printFormat;
	private final SimTreeContext sc;

	protected ListLine(String printFormat, SimTreeContext sc) {
		this.printFormat = printFormat;
		this.sc = sc;
	}

	protected void setResultNodeContent(ResultNodeContent resultNodeContent) {
		this.resultNodeContent = resultNodeContent;
	}

	/**
	 * Label for an inner tree node: parameter name, value and type, with no content flags.
	 */
	protected static String getStringForJTreeView(SimPara simPara) {
		return getStringForJTreeView(simPara, null);
	}

	/**
	 * Wrapped in html so JTree renders the non-breaking spaces and italics; a null contentString
	 * omits the bracketed flags.
	 */
	private static String getStringForJTreeView(SimPara simPara, String contentString) {
		return (
				"<html>"
						+
						simPara.getParaName() +
						"&nbsp;&nbsp;&nbsp;&nbsp;"
						+
						simPara.getStringValue() +
						"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;("
						+
						simPara.getTypeName() + ")"
						+
						(contentString == null ? "" : "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>[" + contentString + "]</i>")
						+
						"</html>"
		);

	}

	/**
	 * A leaf is labelled by the last parameter on its path plus the content flags of its node.
	 */
	protected String getStringForJTreeView() {
		return getStringForJTreeView(simParaPath.get(simParaPath.size() - 1), getContentString());
	}

	private final static String baseIncr = SHelpers.indent(1);

	public static Strings getHeader(String printFormat) {
		Strings ret = new Strings();
		// The legend is only returned when the format shows content flags; otherwise the result is
		// empty and callers print nothing.
		if (printFormat.contains(PR_CONTENT) || printFormat.contains(PR_FULLCONTENT)) {
			ret.add("Meaning of symbols");
			ret.add(baseIncr + "F - - - - - - -  " + "Final results exists");
			ret.add(baseIncr + "- E - - - - - -  " + "Directory is empty");
			ret.add(baseIncr + "- - L - - - - -  " + "Directory is locked");
			ret.add(baseIncr + "- - - B - - - -  " + "Default batches exists");
			ret.add(baseIncr + "- - - - S - - -  " + "Seeded results exists");
			ret.add(baseIncr + "- - - - - R - -  " + "Export results exists");
			ret.add(baseIncr + "- - - - - - X -  " + "Seed directories are locked");
			ret.add(baseIncr + "- - - - - - - W  " + "Directory is not empty (may contain foreign files, see Option" + OptionEnum.FORCE_DELETE_FOREIGN_FILES.longNameWithStarterAfterBlank + ")");
		}
		return ret;
	}

	protected Strings getResultNamesForVisualView() {
		// At most one default batch definition is expected.
		assert (resultNodeContent.defaultBatches.size() == 0 || resultNodeContent.defaultBatches.size() == 1);
		Strings ret = new Strings();
		if (resultNodeContent.defaultBatches.size() == 1) {
			ResultDef resultDef = resultNodeContent.defaultBatches.get(0);
			// Each part test number yields one display string; default batch entries come before
			// all seeded ones.
			for (Integer i : resultDef.getPartTestNums()) {
				String resultString = resultDef.getDisplayStringForOneRunNum(i);
				ret.add(resultString);
			}
		}
		for (ResultDef resultDef : resultNodeContent.seededBatches) {
			for (Integer i : resultDef.getPartTestNums()) {
				String resultString = resultDef.getDisplayStringForOneRunNum(i);
				ret.add(resultString);
			}
		}
		return ret;
	}

	/**
	 * Applies printFormat once per parameter on the path and joins the results into one line.
	 * %%spname%% and %%value%% repeat per parameter, while the command, content, directory and
	 * indent placeholders are emitted only once thanks to the flags. Example: format
	 * "%%spname%%=%%value%% " on path a=1, b=2 gives "a=1 b=2 ".
	 */
	protected Strings getLines() throws SimTreeException {
		Strings ret = new Strings();

		boolean contentShown = false;
		boolean commandShown = false;
		boolean dirShown = false;
		boolean indentDone = false;
		boolean addFullContent = false;
		assert (simParaPath != null);
		String thisLine = "";
		for (SimPara simPara : simParaPath) {
			int current = 0;
			while (current < printFormat.length()) {
				// Literal characters are copied until the next '%' or the end of the format.
				while (current < printFormat.length() && printFormat.charAt(current) != '%') {
					char c = printFormat.charAt(current);
					thisLine += c;
					current++;
				}
				if (printFormat.length() != 0) {
					if (printFormat.startsWith(PR_COMMAND_ADDSPP, current)) {
						// The add command covers the whole path, so it is written only for the
						// first parameter.
						if (!commandShown) {
							thisLine += "SimTree " + CommandEnum.ADD.toString().toLowerCase() + " " +
									simParaPath.toFormattedString(SimPara.FormatEnum.OPTION_SHORT);
							commandShown = true;
						}
						current += PR_COMMAND_ADDSPP.length();
						continue;
					}
					if (printFormat.startsWith(PR_CONTENT, current)) {
						if (!contentShown) {
							thisLine += getContentString();
							contentShown = true;
						}
						current += PR_CONTENT.length();
						continue;
					}
					if (printFormat.startsWith(PR_FULLCONTENT, current)) {
						if (!contentShown) {
							thisLine += getContentString();
							contentShown = true;
							// Remembered so the detailed result lists are appended after the line
							// is complete.
							addFullContent = true;
						}
						current += PR_FULLCONTENT.length();
						continue;
					}
					if (printFormat.startsWith(PR_SPNAME, current)) {
						thisLine += simPara.getParaName();
						current += PR_SPNAME.length();
						continue;
					}
					if (printFormat.startsWith(PR_DIRNAME, current)) {
						if (!dirShown) {
							thisLine += simParaPath.toAbsoluteDirName();
							dirShown = true;
						}
						current += PR_DIRNAME.length();
						continue;
					}
					if (printFormat.startsWith(PR_INDENT, current)) {
						if (!indentDone) {
							thisLine += SHelpers.indent(6);
							indentDone = true;
						}
						current += PR_INDENT.length();
						continue;
					}
					if (printFormat.startsWith(PR_VALUE, current)) {
						thisLine += simPara.getStringValue();
						current += PR_VALUE.length();
						continue;
					}
					// A "%%" that matches none of the known tokens aborts the listing.
					if (printFormat.startsWith("%%", current)) {
						throw new SimTreeException("Invalid format string");
					}
					// A single '%' that starts no placeholder is copied.
					if (current < printFormat.length()) {
						thisLine += printFormat.charAt(current);
					}
					current++;
				}
			}
		}
		// An empty path or a format producing no text adds no line.
		if (thisLine.length() != 0) {
			ret.add(thisLine);
		}
		if (addFullContent) {
			ret.addAll(getFullContentLines());
		}
		return ret;
	}

	private String getContentString() {
		// Each flag takes two characters. Final results plus default batches only give "F - - B -
		// - - - ".
		String e = "- ";
		return (
				(resultNodeContent.finalResultFileExist ? "F " : e) +
						(resultNodeContent.isDirEmpty ? "E " : e) +
						(resultNodeContent.isLocked ? "L " : e) +
						(resultNodeContent.defaultBatches.size() != 0 ? "B " : e) +
						(resultNodeContent.seededBatches.size() != 0 ? "S " : e) +
						(resultNodeContent.exportResults.size() != 0 ? "R " : e) +
						(resultNodeContent.lockedSeeds.size() != 0 ? "X " : e) +
						(resultNodeContent.mayContainForeignFiles ? "W " : e)
		);
	}

	private Strings getFullContentLines() throws SimTreeException {
		Strings ret = new Strings();
		// The label for seeded results follows the simulation method: "Drops" for independent
		// replication, "Seeded batches" for batch mean, otherwise empty.
		SimulationMethodEnum simulationMethod = ResultsTreeState.getSimulationMethod(false, sc);
		String res = "";
		if (simulationMethod == SimulationMethodEnum.INDEPENDENT_REPLICATION) {
			res = "Drops";
		} else if (simulationMethod == SimulationMethodEnum.BATCH_MEAN) {
			res = "Seeded batches";
		}
		ret.addAll(printResultList(resultNodeContent.defaultBatches.toDisplayStrings(), "Default (non seeded) batches"));
		ret.addAll(printResultList(resultNodeContent.seededBatches.toDisplayStrings(), res));
		ret.addAll(printResultList(resultNodeContent.exportResults.toDisplayStrings(), "Export result files"));
		ret.addAll(printResultList(resultNodeContent.lockedSeeds.toDisplayStrings(), "Locked seeded batches"));
		// A separating blank line follows only when some category had entries.
		if (ret.size() != 0) {
			ret.add("");
		}
		return ret;
	}

	/**
	 * The first entry carries the category name and later ones a blank name of the same width. An
	 * empty list yields no rows, so empty categories disappear.
	 */
	private static Strings printResultList(Strings displayStrings, String name) {
		Strings ret = new Strings();
		for (String s : displayStrings) {
			if (ret.size() == 0) {
				ret.add(SHelpers.indent(7) + String.format(nameFormatString, name) + s);
			} else {
				ret.add(SHelpers.indent(7) + String.format(nameFormatString, " ") + s);
			}
		}
		return ret;
	}

	/**
	 * Used by the plain listing; each rendered line goes to the evaluation result output.
	 */
	protected void commit() throws SimTreeException {
		for (String str : getLines()) {
			Message.evalResultOut(str);
		}
	}
}
