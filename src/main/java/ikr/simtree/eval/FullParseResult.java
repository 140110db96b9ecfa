package ikr.simtree.eval;

import ikr.simtree.base.SHelpers;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.resultdef.SingleRunResultDef;

/**
 * parse result storage class for one full line in the result file
 */
public class FullParseResult extends BaseParseResultWithResultDef {

    // the fields of a result line in the output file
    /** indentation level of the result */
    private final int pLevel;
    /** name of result */
    private final String name;
    /** type of result, may be null */
    private final String type;
    /** print server path of the result, may be null */
    private final PrintServerPath psPath;


    /**
     * Constructor with type information
     * @param pLevel indentation level of the result
     * @param name name of result
     * @param value value
     * @param type type ("PTH" for example)
     * @param psPath print server path of the result, may be null
     * @param singleRunResultDef the result descriptor for single runs
     */
    public FullParseResult(final int pLevel, final String name, final String value, final String type,
            final PrintServerPath psPath, final SingleRunResultDef singleRunResultDef)
    {
        super(value, singleRunResultDef);
        assert name != null;
        // This constructor requires a type. Use the other constructor when there is none.
        assert type != null;
        this.pLevel = pLevel;
        this.name = name;
        this.type = type;
        this.psPath = psPath;
    }

    /**
     * Constructor
     * @param pLevel indentation level of the result
     * @param name name of result
     * @param value value
     * @param psPath print server path of the result, may be null
     * @param singleRunResultDef the result descriptor for single runs
     */
    public FullParseResult(final int pLevel, final String name, final String value, final PrintServerPath psPath,
            final SingleRunResultDef singleRunResultDef)
    {
        super(value, singleRunResultDef);
        assert name != null;
        this.pLevel = pLevel;
        this.name = name;
        // A null type selects the short format in toFormattedString, with no padding.
        type = null;
        this.psPath = psPath;
    }


    // -- see base class
    @Override
    protected String toFormattedString(final boolean verbose) {
        String v;
        if (type == null) {
            v = SHelpers.indent(pLevel) + value + " (" + name + ")";
        }
        else {
            // The value is padded to 14 characters before the type/name part. For example, "3.5"
            // (3 characters) gets 11 blanks.
            v = SHelpers.indent(pLevel) + value + SHelpers.blanks(14 - value.length(), true) +
            "(" + type + " " + name + ")";
        }

        if (verbose && psPath != null) {
            // In verbose mode, the print server path is aligned at character 48 of the whole line,
            // indent included.
            v += SHelpers.blanks(48 - v.length(), true) + "[" + psPath.toComposedString() + "]";
        }
        return v;
    }
}
