/*
 * A seeded drop definition that always covers the single part test number 1, held in one static
 * list shared by every instance. Its display and option strings are both the bracketed seed.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Integers;
import ikr.simtree.options.OptionEnum;

public class SimulateDropResultDef extends SimulateResultDef {

    private static final Integers dropPartTestNums;
    static {
        dropPartTestNums = new Integers();
        dropPartTestNums.add(new Integer(1));
    }


    public SimulateDropResultDef(final SeedDef seedDef) {
        super(seedDef, dropPartTestNums);
        assert seedDef != null;
    }


    @Override
    public ResultTypeEnum getResultType() {
        return ResultTypeEnum.DROP;
    }

    @Override
    public String getDisplayString() {
        return seedDef.toDisplayString(false);
    }


    @Override
    public String getOptionArgumentString() {
        return getDisplayString();
    }


    @Override
    public String getDisplayStringForOneRunNum(final int runNumInDrop) {
        // The run number is ignored; a drop is named by its seed alone, e.g. [007].
        return getSeedPartString(false);
    }


    @Override
    public String getResultKindString() {
        return "Drops";
    }


    @Override
    public OptionEnum getOptionEnum() {
        return OptionEnum.DROPS;
    }
}
