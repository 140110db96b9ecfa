/*
 * Two flags read by ParserQueryHandler: whether levels beyond the search path count as matches,
 * and whether results are stored as base results instead of full ones.
 */
package ikr.simtree.query;

public class ParserHandlerConfig {
    protected final boolean appendWildcardToShortSearchPath;
    protected final boolean createBaseParseResults;

    public ParserHandlerConfig(final boolean appendWildcardToShortSearchPath, final boolean createBaseParseResults) {
        this.appendWildcardToShortSearchPath = appendWildcardToShortSearchPath;
        this.createBaseParseResults = createBaseParseResults;
    }
}
