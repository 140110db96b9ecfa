/*
 * Turns a list of help paragraphs into Unix-style plain-text lines. For each paragraph it picks a
 * first-line prefix and a continuation prefix by type. If the paragraph allows reformatting, it
 * rewraps the text to fit 90 columns. It then underlines headings, adds blank gap lines after and
 * before, and finally indents every line by the paragraph's indent.
 */
package ikr.simtree.help;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.Strings;

/**
 * <p>Formatter for  a SimTree Unix-like text help.
 * </p>
 */
public class TextFormatter extends Formatter {
	public TextFormatter(final HelpParas helpParas) {
		super(helpParas);
	}
	
	public Strings getStrings() {
		final Strings fullRet = new Strings();
		assert helpParas.size() != 0;
		for (final HelpPara helpPara : helpParas) {
			String firstLineSuffix = "";
			String restLineSuffix = "";
			String underlineStr = null; // for underlined headings
			Strings content = helpPara.getPlainContent();
			switch (helpPara.helpParaTypeEnum) {
			case E0: break;
			case E1:
				firstLineSuffix = "  ";
				restLineSuffix = "  ";
				break;
			case E2:
				firstLineSuffix = "    ";
				restLineSuffix = "    ";
				break;
			case EP1:
				firstLineSuffix = "* ";
				restLineSuffix = "  ";
				break;
			case EP2:
				firstLineSuffix = "  * ";
				restLineSuffix = "    ";
				break;
			case H1: underlineStr = "="; break;
			case H2: underlineStr = "-"; break;
			case H3: underlineStr = "-"; break;
			case H4: break;
			case CMD:
				firstLineSuffix = "# ";
				restLineSuffix = "  ";
				break;
			case CMD_HELP:
				firstLineSuffix = "     ";
				restLineSuffix = "     ";
				// Wraps the whole command explanation in parentheses. This needs at least one
				// content line, otherwise get(0) fails.
				content.set(0, '(' + content.get(0).trim());
				content.set(content.size() - 1, content.get(content.size() - 1).trim() + ")");
				break;
			}
			final Strings ret = new Strings();
			if (helpPara.doReformat()) {
				// Within each type both prefixes have the same length, so every wrapped line fits
				// in 90 columns before indentation. For example, EP2's four-character prefix
				// leaves 86 columns of text.
				content = getBrokenString(content, 90 - firstLineSuffix.length());
			}
			for (int i = 0; i < content.size(); i++) {
				final String l;
				if (i == 0) {
					l = firstLineSuffix + content.get(i); 
				} else {
					l = restLineSuffix + content.get(i);
				}
				ret.add(l);
				// Each content line gets its own underline as long as the prefixed line: = for H1
				// and - for H2 and H3.
				if (underlineStr != null) {
					String ul = "";
					for (int j = 0; j < l.length(); j++) {
						ul = ul + underlineStr;
					}
					ret.add(ul);
				}
			}
			if (underlineStr != null) {
				ret.add(""); // one blank line after the underlining
			}
			// some paraTypes cause blank lines
			for (int i = 0; i < helpPara.getGapsAfter(); i++) {
				ret.add("");
			}
			for (int i = 0; i < helpPara.getGapsBefore(); i++) {
				// Inserting at index 0 puts these blank lines ahead of everything built so far,
				// including the trailing gaps.
				ret.add(0, "");
			}
			for (final String s : ret) {
				fullRet.add(SHelpers.indent(helpPara.indent) + s);
			}
		}
		return fullRet;
	}
	
	/**
	 * Collapses all whitespace runs into single spaces, then cuts off pieces of at most cols
	 * characters, each ending at the last space after the current position. If no space is found,
	 * the cut falls hard at cols. Example with cols 6 on the text aaaa bbbb cccc: the first cut is
	 * at the space at 4, giving aaaa; the next is at the space at 9, giving bbbb; the rest, cccc,
	 * is shorter than 6 and is added whole. Empty text or cols below 2 yields an empty list.
	 */
	private static Strings getBrokenString(final Strings content, final int cols) {
		final Strings list = new Strings();
		if (cols < 2) return list;
		int currentCol = 0;
		final String text = content.toSingleString().replaceAll("[\\s]+", " ");
		final StringBuffer buf = new StringBuffer(text);
		while (currentCol < text.length()) {
			if (currentCol + cols < text.length()) {
				int copyCol = currentCol + cols;
				for (int i = copyCol; i > currentCol; i--) {
					if (buf.charAt(i) == ' ') {
						copyCol = i;
						break;
					}
				}
				list.add(buf.substring(currentCol, copyCol).trim());
				currentCol = copyCol;
				if (buf.charAt(currentCol) == ' ') currentCol++; // skip this blank
			} else {
				assert currentCol <= text.length();
				list.add(buf.substring(currentCol, text.length()).trim());
				break;
			}
		}
		return list;
	}
}
