/*
 * A ResultDef subclass whose constructor and most overrides assert false, while getResultType and
 * getResultKindString return null without asserting.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Integers;
import ikr.simtree.options.OptionEnum;

public class CollectResultDef extends ResultDef {

    protected CollectResultDef(SeedDef seedDef, Integers partTestNums) {
        super(seedDef, partTestNums);
        // Constructing one fails at once when assertions are enabled.
        assert false;
    }


    @Override
    public ResultTypeEnum getResultType() {
        return null;
    }

    @Override
    public String getDisplayStringForOneRunNum(final int batchNum) {
        assert false;
        return null;
    }

    @Override
    public OptionEnum getOptionEnum() {
        assert false;
        return null;
    }

    @Override
    public String getResultKindString() {
        return null;
    }

    @Override
    public String getDisplayString() {
        assert false;
        return null;
    }

    @Override
    public String getOptionArgumentString() {
        assert false;
        return null;
    }
}
