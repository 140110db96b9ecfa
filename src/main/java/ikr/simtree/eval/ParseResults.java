package ikr.simtree.eval;

import ikr.simtree.base.Strings;
import ikr.simtree.graphwriter.PrintServerPath;

import java.util.ArrayList;

/**
 * parser: storage of the parsed values to a evaluation query simPara result
 */
public class ParseResults extends ArrayList<BaseParseResult> {

    /** string to repesent the search path */
    protected final PrintServerPath queryPath;

    /** name of query */
    protected final String queryName;


    /**
     * Constructor
     * @param queryPath string to repesent the search path
     * @param queryName name of query
     */
    public ParseResults(final PrintServerPath queryPath, final String queryName)
    {
        super(1024);
        this.queryPath = queryPath;
        this.queryName = queryName;
    }

    /**
     * return a formatted list of single lines representing all parser values
     * @param verbose true=show more details
     * @return the strings
     */
    protected Strings toFormattedStringList(final boolean verbose) {
        // One line per parse result, in insertion order. An empty list gives an empty Strings,
        // which the writer shows as "(No results found)".
        final Strings ret = new Strings();
        for (final BaseParseResult pResult : this) {
            ret.add(pResult.toFormattedString(verbose));
        }
        return ret;
    }
}
