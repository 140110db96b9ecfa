/*
 * Passes each parser event to every registered query handler, in the order they were added, and
 * gathers their results afterwards. Each event reaches only the handlers registered at that time,
 * so handlers must be added before parsing starts. Once setResultsAreInvalid is called, getResults
 * returns an empty list for all handlers.
 */
package ikr.simtree.query;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.eval.ParseResultsList;
import ikr.simtree.resultdef.SingleRunResultDef;

import java.util.ArrayList;

public class ParserQueryHandlers {
    private final ArrayList<ParserQueryHandler> handlers;
    private boolean resultsAreInvalid;


    public ParserQueryHandlers() {
        handlers = new ArrayList<ParserQueryHandler>();
        resultsAreInvalid = false;
    }


    public void addQuery(final ParserQueryHandler parserQueryHandler) {
        handlers.add(parserQueryHandler);
    }


    public void addResultDep(final int thisLevel,
                             final String stringFromXMLFile,
                             final String name,
                             final String value,
                             final String type) throws SimTreeException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).addResultDep(thisLevel, stringFromXMLFile, name, value, type);
        }
    }

    public void addResultDep(final int thisLevel,
                             final String stringFromXMLFile,
                             final String name,
                             final String value) throws SimTreeException {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).addResultDep(thisLevel, stringFromXMLFile, name, value);
        }
    }


    /**
     * Each handler clears the same level, so its tracked path stays in step with the parser.
     */
    public void resetMatch(final int matchLevel) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).resetMatch(matchLevel);
        }
    }


    public void parseIsComplete() {
        for (final ParserQueryHandler query : handlers) {
            query.parseIsComplete();
        }
    }


    public void setResultsAreInvalid() {
        resultsAreInvalid = true;
    }


    /**
     * Every handler tags the results that follow with this run definition until it is set again.
     */
    public void setResultDef(final SingleRunResultDef singleRunResultDef) {
        for (final ParserQueryHandler query : handlers) {
            query.setResultDef(singleRunResultDef);
        }
    }


    /**
     * Each handler contributes its own ParseResults object, in registration order; an invalid
     * parse yields an empty list instead of partial results.
     */
    public ParseResultsList getResults() {
        final ParseResultsList parseResultsList = new ParseResultsList();
        if (resultsAreInvalid) {
            return parseResultsList;
        } else {
            for (final ParserQueryHandler query : handlers) {
                assert query.parseResults != null;
                parseResultsList.add(query.parseResults);
            }
            return parseResultsList;
        }
    }
}
