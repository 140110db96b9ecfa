/*
 * Holds a list of left/right text pairs and renders them as two columns. In plain text the right
 * text starts colGap columns after the start of the left text. If the left text is too long for
 * that, the right text moves to its own line, indented by colGap. HTML output is a table with one
 * row per pair. Reformatting is disabled, so the text formatter keeps these lines as built.
 */
package ikr.simtree.help;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.base.StringPairs;
import ikr.simtree.base.Strings;

/**
 * <p>A Help paragraph for a two-column list, like
 * </p>
 * <pre>text text text              text text text text
 *                                 text text
 *text text text                   text text text
 *```````1    `2`````````````     ````3`````````````
 * </pre>
 */
public class TwoColHelpPara extends HelpPara {
	/**
	 * Rows are rendered in insertion order. The field is public, so callers can also add rows
	 * directly.
	 */
	public final StringPairs colContent = new StringPairs();
	public final int colGap;
	
	public TwoColHelpPara(final HelpParaTypeEnum paraType, final int indent, 
	final StringPair line, final int gap) {
		this(paraType, indent, gap);
		colContent.add(line);
	}
	
	public TwoColHelpPara(final HelpParaTypeEnum paraType, final int indent,
	final int gap) {
		super(paraType, null, indent);
		this.colGap = gap;
	}
	
	public void addLine(final String left, final String right) {
		colContent.add(new StringPair(left, right));
	}
	
	public void addLine(final StringPair line) {
		colContent.add(line);
	}
	
	public Strings getPlainContent() {
		final Strings ret = new Strings();
		for (final StringPair p: this.colContent) {
			ret.addAll(printToCol(getPlainContentLine(p.firstStr), getPlainContentLine(p.secondStr), this.colGap));
		}
		return ret;
	}
	
	public Strings getContent() {
		assert false;
		return null;
	}
	
	/**
	 * Example with distCol 10: a left text abc gets 7 fill, so the right text starts at column 10.
	 * A left text of 10 or more characters gives a fill of 0 or less, so it stands alone and the
	 * right text follows on the next line after 10 blanks.
	 */
	private static Strings printToCol(final String left, final String right, final int distCol) {
		final Strings ret = new Strings();
		final int fill = distCol - left.length();
		if (fill >= 1) {
			ret.add(left + SHelpers.blanks(fill, true) + right);
		} else {
			ret.add(left);
			ret.add(SHelpers.blanks(distCol, true) + right);
		}
		return ret;
	}
	
	protected boolean doReformat() {
		return false;
	}
	
	public Strings getHTMLContent() throws SimTreeException {
		// The table has no place for an id, so a cross-reference is not expected.
		assert this.crossRef == null;
		final Strings ret = new Strings();
		ret.add("<table>");
		for (final StringPair p : this.colContent) {
			ret.add("<tr>");
			// A nbsp pair after the left cell keeps the columns apart in place of the plain-text
			// gap.
			ret.add("<td class=\"left_col\">" + getHTMLContentLine(p.firstStr) + "&nbsp;&nbsp;</td><td>" + getHTMLContentLine(p.secondStr) + "</td>");
			ret.add("</tr>");
		}
		ret.add("</table>");
		return ret;
	}
}
