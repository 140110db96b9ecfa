package ikr.simtree.eval;

import ikr.simtree.resultdef.SingleRunResultDef;

/**
 * base class for storing a result of the parser
 */
public class BaseParseResult {

    /** the result in text form, as read from the output file */
    protected final String value;


    /**
     * Constructor
     * @param value the txt value
     */
    public BaseParseResult(final String value)
    {
        // value is never null, so subclasses and EvalResultsWriter use it without checking.
        assert value != null;
        this.value = value;
    }

    /**
     * get the single run result def
     * @return always null in the base class
     */
    protected SingleRunResultDef getSingleRunResultDef() {
        // Subclasses must override this. With assertions disabled, the base class returns null.
        assert false;
        return null;
    }

    /**
     * get a formatted string showing the result
     * @param verbose true=show more details
     * @return the result string
     */
    protected String toFormattedString(final boolean verbose) {
        // Subclasses must override this. With assertions disabled, the base class returns null,
        // which would end up in the formatted list.
        assert false;
        return null;
    }

}
