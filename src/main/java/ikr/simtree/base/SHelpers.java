/*
 * Builds runs of spaces for aligned text output, reusing precomputed strings for short lengths and
 * growing longer ones by appending.
 */
package ikr.simtree.base;

public abstract class SHelpers
{
	public static final int WIDTH_DIST_OPTION = 26;
	public static final int WIDTH_DIST_COMMAND = 10;

	private static final String[] blankStrs =
			new String[]{"", " ", "  ", "   ", "    ", "     ", "      ", "       ", "        ", "         ", "          ",
			             		"           ", "            ", "             ", "              "};
	
	public static String blanks(final int numBlanks, boolean atLeastOne)
	{
		if (numBlanks <= 0)
			return atLeastOne == true ? " " : "";
		if (numBlanks < blankStrs.length)
			return blankStrs[numBlanks];	
		
		String ret = blankStrs[blankStrs.length-1];
		// Longer runs start from the longest cached string, which has 14 blanks, and append one
		// blank per step; for 20 the loop runs from 15 to 20 and adds 6.
		for (int i = blankStrs.length; i <= numBlanks; i++)
			ret += " ";
		return ret;
	}

	private static final String[] indentStrs = 
		new String[]{"", "  ", "    ", "      ", "        ", "          "};
	
	public static String indent(final int indent)
	{
		return indent < indentStrs.length ? indentStrs[indent] : blanks(indent * 2, false);
	}
	
}
