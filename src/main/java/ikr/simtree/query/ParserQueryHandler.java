/*
 * Matches a stream of path elements, reported level by level from a parsed XML file, against a
 * search path that has one regular expression per level, and collects a result for each value
 * whose path matches. Callers report each element through addResultDep with its level and call
 * resetMatch when a level ends. isMatch keeps currentMatchLevel at the deepest level whose element
 * and all ancestors matched. It also records each element in matchPatternResult, so
 * getMatchPathClone can rebuild the current path. Subclasses override addResult to handle matched
 * values, and parseIsComplete runs once after parsing.
 */
package ikr.simtree.query;

import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.BaseParseResult;
import ikr.simtree.eval.BaseParseResultWithResultDef;
import ikr.simtree.eval.FullParseResult;
import ikr.simtree.eval.ParseResults;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.resultdef.SingleRunResultDef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ParserQueryHandler {
    protected final ParseResults parseResults;

    private final Matcher[] searchPathMatchers;

    private final ParserHandlerConfig parserHandlerConfig;
    /**
     * Element seen at each level of the current path; a null ends the path. Its length is the
     * configured maximum depth.
     */
    private final String[] matchPatternResult;
    /**
     * Deepest level whose element and all ancestors matched; it drops to -1 when the level-0
     * element fails.
     */
    private int currentMatchLevel = 0;

    private SingleRunResultDef singleRunResultDef;

    /**
     * Level whose pattern has a capture group, or -1; at most one level may have one.
     */
    private int matchGroupIndex = -1;
    /**
     * Text captured by group 1 at matchGroupIndex, used in place of the reported value.
     */
    private String matchGroupValue = null;

    public ParserQueryHandler(final PrintServerPath searchPath,
                              final String searchName,
                              final ParserHandlerConfig parserHandlerConfig) throws SimTreeException {
        matchPatternResult = new String[Props.getInt("st.i.max_eval_printserver_depth.1")];

        this.parserHandlerConfig = parserHandlerConfig;

        parseResults = new ParseResults(searchPath, searchName);

        searchPathMatchers = new Matcher[searchPath.size()];
        for (int i = 0; i < searchPath.size(); i++) {
            try {
                // Each matcher is built on an empty input and later reset to each element, so one
                // Matcher per level is reused.
                final Matcher matcher = Pattern.compile(searchPath.get(i)).matcher("");
                searchPathMatchers[i] = matcher;
                if (matcher.groupCount() != 0) {
                    if (matchGroupIndex != -1) {
                        throw new SimTreeException("Cannot handle more than one match group in a search path");
                    } else {
                        matchGroupIndex = i;
                    }
                }
            } catch (PatternSyntaxException e) {
                throw new SimTreeException("Invalid regular expression " + searchPath.get(i));
            }
        }
        if (matchGroupIndex != -1 && this instanceof ParserDumpHandler) {
            throw new SimTreeException("Match group not supported in dump command");
        }
    }

    protected final void addResultDep(final int thisLevel,
                                      final String stringFromXMLFile,
                                      final String name,
                                      final String value,
                                      final String type) throws SimTreeException {
        if (isMatch(thisLevel, stringFromXMLFile)) {
            assert (matchGroupIndex != -1) == (matchGroupValue != null);
            // When the search path has a capture group, the captured text replaces the value.
            addResult(name, matchGroupValue != null ? matchGroupValue : value, type);
        }
    }

    protected final void addResultDep(final int thisLevel,
                                      final String stringFromXMLFile,
                                      final String name,
                                      final String value) throws SimTreeException {
        if (isMatch(thisLevel, stringFromXMLFile)) {
            assert (matchGroupIndex != -1) == (matchGroupValue != null);
            addResult(name, matchGroupValue != null ? matchGroupValue : value);
        }
    }

    protected void addResult(final String name, final String value) throws SimTreeException {
        // Base results keep only the value, plus the run definition if one is set; full results
        // also keep the match level, the name and the matched path.
        if (parserHandlerConfig.createBaseParseResults) {
            if (singleRunResultDef == null) {
                parseResults.add(new BaseParseResult(value));
            } else {
                parseResults.add(new BaseParseResultWithResultDef(value, singleRunResultDef));
            }
        } else {
            parseResults.add(new FullParseResult(currentMatchLevel,
                    name,
                    value,
                    getMatchPathClone(),
                    singleRunResultDef));
        }
    }

    protected void addResult(final String name, final String value, final String type) throws SimTreeException {
        if (parserHandlerConfig.createBaseParseResults) {
            if (singleRunResultDef == null) {
                parseResults.add(new BaseParseResult(value));
            } else {
                parseResults.add(new BaseParseResultWithResultDef(value, singleRunResultDef));
            }
        } else {
            parseResults.add(new FullParseResult(currentMatchLevel,
                    name,
                    value,
                    type,
                    getMatchPathClone(),
                    singleRunResultDef));
        }
    }

    /**
     * Copies the elements from level 0 up to the first null, e.g. [a,b,null,...] gives the
     * two-element path [a,b].
     */
    protected final PrintServerPath getMatchPathClone() {
        final PrintServerPath ret = new PrintServerPath();
        for (int i = 0; i < matchPatternResult.length; i++) {
            final String s = matchPatternResult[i];
            if (s == null) {
                break;
            }
            ret.add(s);
        }
        return ret;
    }

    private boolean isMatch(final int thisLevel,
                            final String stringFromXMLFile) throws SimTreeException {
        assert stringFromXMLFile != null;

        // A level is only checked when its parent level is matched. Example with search path
        // [a,b]: the level-0 element a matches and the level stays 0; the level-1 element b
        // matches, and 0+1==1 raises it to 1. A non-matching element at the current level lowers
        // it by one.
        if (currentMatchLevel >= thisLevel - 1) {
            if (matches(thisLevel, stringFromXMLFile)) {
                if (currentMatchLevel + 1 == thisLevel) {
                    currentMatchLevel++;
                }
            } else if (thisLevel == currentMatchLevel) {
                currentMatchLevel--;
            }
        } else {
            if (thisLevel == currentMatchLevel) {
                currentMatchLevel--;
            }
        }

        try {
            // Stored whether or not it matched, so the path clone always shows the actual element
            // path.
            matchPatternResult[thisLevel] = stringFromXMLFile;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new SimTreeException("Print server path too deep, increase value of property " +
                    "st.i.max_eval_printserver_depth.1");
        }

        // With the wildcard, any matched level at or below the last search level reports;
        // otherwise only the exact last level does. For search path [a,b], a value at level 2
        // under a, b reports only with the wildcard.
        if (parserHandlerConfig.appendWildcardToShortSearchPath) {
            if (thisLevel == currentMatchLevel && thisLevel >= searchPathMatchers.length - 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (thisLevel == currentMatchLevel && thisLevel == searchPathMatchers.length - 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Called when an element at matchLevel ends: clears its slot so the path stops there, lowers
     * the match level if it was this one, and forgets the captured group once its level or a
     * parent level is left.
     */
    protected void resetMatch(final int matchLevel) {
        assert matchLevel >= 0;
        if (matchLevel <= matchGroupIndex) {
            matchGroupValue = null;
        }
        if (matchLevel == currentMatchLevel) {
            currentMatchLevel--;
        }
        matchPatternResult[matchLevel] = null;
    }


    private boolean matches(final int matchLevel, final String stringFromXMLFile) {
        // Levels past the search path match only when the wildcard is enabled.
        if (matchLevel >= searchPathMatchers.length) {
            return parserHandlerConfig.appendWildcardToShortSearchPath;
        } else {
            final Matcher matcher = searchPathMatchers[matchLevel].reset(stringFromXMLFile);
            final boolean matches = matcher.matches();
            if (matches && matchGroupIndex == matchLevel) {
                // Only the first capture group is used.
                matchGroupValue = matcher.group(1);
            }
            return matches;
        }
    }


    protected void setResultDef(final SingleRunResultDef singleRunResultDef) {
        this.singleRunResultDef = singleRunResultDef;
    }


    protected void parseIsComplete() {
    }
}
