/*
 * Selects batch runs, with or without a seed; the seed decides between DEFAULT_BATCHES and
 * SEEDED_BATCHES. Both the display string and the option string come from iToString. It writes a
 * run of batch numbers 1..n as just its count, and any other list as bracketed numbers.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Integers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.options.OptionEnum;

public class SimulateBatchesResultDef extends SimulateResultDef {

    public SimulateBatchesResultDef(SeedDef seedDef, Integers batchNums) {
        super(seedDef, batchNums);
    }


    public SimulateBatchesResultDef(final Integers batchNums) {
        super(null, batchNums);
    }


    @Override
    public ResultTypeEnum getResultType() {
        if (seedDef == null) {
            return ResultTypeEnum.DEFAULT_BATCHES;
        } else {
            return ResultTypeEnum.SEEDED_BATCHES;
        }
    }

    @Override
    public String getOptionArgumentString() throws SimTreeException {
        // The option form carries only the count, so it needs batches 1..n.
        if (!areBatchNumsConsecutive()) {
            throw new SimTreeException("Batch Numbers are not consecutive when required");
        }
        return iToString(false, true);
    }


    @Override
    public String getDisplayString() {
        return iToString(true, true);
    }


    private String iToString(final boolean acceptEmptyBatchNums, final boolean emitBatchPartAsSingleNumberWhenConsecutive) {
        assert getPartTestNums() != null;
        assert acceptEmptyBatchNums ||
                getPartTestNums().size() != 0;
        // E.g. seed 2 with batches [1,2,3] gives [002]:003, or 003 without a seed; batches [2,5]
        // give [002,005] after the seed prefix.
        if (emitBatchPartAsSingleNumberWhenConsecutive && areBatchNumsConsecutive()) {
            return getSeedPartString(true) + toDisp(getPartTestNums().size());
        } else {
            String batchPart = "";
            for (int i = 0; i < getPartTestNums().size(); i++) {
                batchPart += toDisp(getPartTestNums().get(i)) +
                        (i < getPartTestNums().size() - 1 ? "," : "");
            }
            return getSeedPartString(true) + "[" + batchPart + "]";
        }
    }


    /**
     * True only for exactly 1,2,...,n in that order; an empty list counts as consecutive.
     */
    private boolean areBatchNumsConsecutive() {
        assert getPartTestNums() != null;
        for (int i = 0; i < getPartTestNums().size(); i++) {
            if (getPartTestNums().get(i) != i + 1) {
                return false;
            }
        }
        return true;
    }


    @Override
    public String getDisplayStringForOneRunNum(final int runNumInBatch) {
        // E.g. seed 1 and run 4 give [001]:[004].
        return getSeedPartString(true) + "[" + toDisp(runNumInBatch) + "]";
    }


    @Override
    public String getResultKindString() {
        return "Batches";
    }


    @Override
    public OptionEnum getOptionEnum() {
        return OptionEnum.BATCHES;
    }
}
