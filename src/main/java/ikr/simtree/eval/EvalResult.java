package ikr.simtree.eval;

import ikr.simtree.simpara.SimParaPath;

/**
 * a class for handling the result for one simPara.xml file
 */
public class EvalResult implements Comparable<EvalResult> {

    /** the simPara path */
    protected final SimParaPath simParaPath;

    /** the parse results list */
    protected final ParseResultsList parseResultsList;

    /**
     * Constructor
     * @param simParaPath the simPara path
     * @param parseResultsList the parse results list
     */
    public EvalResult(final SimParaPath simParaPath, final ParseResultsList parseResultsList)
    {
        this.simParaPath = simParaPath;
        this.parseResultsList = parseResultsList;
    }

    // -- see base interface
    @Override
    public int compareTo(final EvalResult ev) {
        // Ordering uses the simPara path only. The parse results take no part, so two results for
        // the same path compare as equal.
        return simParaPath.compareTo(ev.simParaPath);
    }
}
