/*
 * Holds one help paragraph as a list of text lines. It renders that paragraph as plain text
 * through the inherited line helper, or as HTML by placing the lines between an opening and a
 * closing tag chosen by the paragraph type. A cross-reference adds an id attribute to the tag. A
 * non-null number string from getNumberString wraps heading text in a toc anchor; here it always
 * returns null, so that only happens when a subclass overrides it. Reformatting is always enabled.
 */
package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

/**
 * A {@link HelpPara} with a single content.
 */
public class SimpleHelpPara extends HelpPara {
	private Strings content;
	
	/**
	 * Without a cross-reference, so the HTML tags get no id attribute.
	 */
	public SimpleHelpPara(final HelpParaTypeEnum paraType, final int indent, 
	final String content) {
		super(paraType, null, indent);
		setContent(new Strings(content));
	}
	
	public SimpleHelpPara(final HelpParaTypeEnum paraType, final CrossRef crossRef,
	final int indent, final String content) {
		super(paraType, crossRef, indent);
		setContent(new Strings(content));
	}
	
	/**
	 * The given list is stored as is, so the first-line removal in setContent changes the caller's
	 * object too.
	 */
	public SimpleHelpPara(final HelpParaTypeEnum paraType, final int indent, Strings content) {
		super(paraType, null, indent);
		setContent(content);
	}
	
	/**
	 * <p>Sets the content, but removes the first line of the content, if this line is
	 * empty.
	 * </p>
	 */
	protected void setContent(Strings content) {
		// The size check keeps get(0) from failing on empty content. Only a single leading blank
		// line is dropped, so two blank first lines leave one behind.
		if (content.size() != 0 && content.get(0).trim().length() == 0) {
			content.remove(0);
		}
		this.content = content;
	}
	
	public Strings getPlainContent() {
		return getPlainContentLines(content);
	}
	
	public Strings getContent() {
		return this.content;
	}
	
	protected boolean doReformat() {
		return true;
	}
	
	/**
	 * <p>Returns the number string for a help paragraph.
	 * </p>
	 * @return The number string which this help paragraph has. If this help paragraph has
	 * none, <code>null</code> is returned.
	 */
	protected String getNumberString() {
		return null;
	}
	
	public Strings getHTMLContent() throws SimTreeException {
		String preTag = "";
		String postTag = "";
		String crossRefString = "";
		// Only the heading cases use these strings. For example, a number string of 2.1 yields the
		// opening anchor with ID toc-2.1 and a closing anchor around the heading text.
		String numberStringStart = getNumberString();
		String numberStringEnd = "";
		if (numberStringStart != null) {
			numberStringStart = "<A ID=\"toc-" + numberStringStart + "\">";
			numberStringEnd = "</A>";
		} else {
			numberStringStart = "";
		}
		// Each paragraph-style and heading case puts this attribute into its opening tag. The
		// bullet and command cases assert there is no cross-reference because their tags have no
		// place for it.
		if (this.crossRef != null) {
			crossRefString = " id=\"" + crossRef.toRefName() + "\"";
		}
		// The E1, E2, EP1 and EP2 cases imitate indentation with table cells 22 pixels wide: one
		// or two cells that are empty or hold a bullet. A type not listed leaves both tags empty.
		switch (this.helpParaTypeEnum) {
		case E0:
			preTag = "<p" + crossRefString + ">";
			postTag = "</p>";
			break;
		case E1:
			assert doReformat();
			preTag = "<table><tr><td nowrap width=22 valign=\"top\">&nbsp;</td><td><p" + crossRefString + ">";
			postTag = "</p></td></tr></table>";
			break;
		case E2:
			assert doReformat();
			preTag = "<table><tr><td nowrap width=22 valign=\"top\">&nbsp;</td>" +
			   "<td nowrap width=22 valign=\"top\">&nbsp;</td><td><p" + crossRefString + ">";
			postTag = "</p></td></tr></table>";
			break;
		case EP1:
			assert doReformat();
			assert crossRef == null;
			preTag = "<table><tr><td nowrap width=22 valign=\"top\">&bull;</td><td><p>";
			postTag = "</p></td></tr></table>";
			break;
		case EP2:
			assert doReformat();
			assert crossRef == null;
			preTag = "<table><tr><td nowrap width=22 valign=\"top\">&nbsp;</td>" +
			   "<td nowrap width=22 valign=\"top\">&bull;</td><td><p>";
			postTag = "</p></td></tr></table>";
			break;
		case H1:
			assert doReformat();
			preTag = ("<h1" + crossRefString + ">" + numberStringStart);
			postTag = (numberStringEnd + "</h1>");
			break;
		case H2:
			assert doReformat();
			preTag = ("<h2" + crossRefString + ">" + numberStringStart);
			postTag = (numberStringEnd + "</h2>");
			break;
		case H3:
			assert doReformat();
			preTag = ("<h3" + crossRefString + ">" + numberStringStart);
			postTag = (numberStringEnd + "</h3>");
			break;
		case H4:
			assert doReformat();
			preTag = ("<h4" + crossRefString + ">" + numberStringStart);
			postTag = (numberStringEnd + "</h4>");
			break;
		case CMD:
			assert crossRef == null;
			preTag = "<p class=\"help_exam\"># ";
			postTag = "</p>";
			break;
		case CMD_HELP:
			assert doReformat();
			assert crossRef == null;
			preTag = "<p class=help_expl>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			postTag = "</p>";
			break;
		}
		// Produces the opening tag as the first element, then the content lines, then the closing
		// tag as the last element.
		Strings ret = new Strings();
		ret.add(preTag);
		ret.addAll(getHTMLContentLines(content, doReformat()));
		ret.add(postTag);
		return ret;
	}
}
