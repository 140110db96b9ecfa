package ikr.simtree.eval;

import ikr.simtree.resultdef.SingleRunResultDef;

/**
 * base class for storing a result of the parser (shared by extended classes)
 *
 * contains the SingleRunResultDef (other classes can access it via baseParseResult.getSingleRunResultDef())
 */
public class BaseParseResultWithResultDef extends BaseParseResult {

    /** the result descriptor for single runs */
    private final SingleRunResultDef singleRunResultDef;


    /**
     * Constructor
     * @param value the string value
     * @param singleRunResultDef the result descriptor for single runs
     */
    public BaseParseResultWithResultDef(final String value, final SingleRunResultDef singleRunResultDef)
    {
        super(value);
        assert singleRunResultDef != null;
        this.singleRunResultDef = singleRunResultDef;
    }

    // see base class
    @Override
    protected SingleRunResultDef getSingleRunResultDef() {
        // Never null (checked in the constructor). EvalResultsWriter relies on this when it fills
        // batch and drop number columns.
        return singleRunResultDef;
    }
}
