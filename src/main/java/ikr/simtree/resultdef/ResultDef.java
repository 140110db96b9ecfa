/*
 * Base for definitions of which simulation runs' results to use: an optional seed plus a list of
 * part test numbers, which are batch numbers for batch definitions. Subclasses decide the result
 * type and the display strings. The type must be DEFAULT_BATCHES exactly when no seed is set,
 * which isDefaultBatch checks. Helpers here test the number list and build full display strings
 * from the kind and display parts.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Integers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.options.OptionEnum;

public abstract class ResultDef {
    private final Integers partTestNums;
    protected final SeedDef seedDef;

    protected ResultDef(final SeedDef seedDef,
                        final Integers partTestNums) {
        this.seedDef = seedDef;
        this.partTestNums = partTestNums;
    }

    public abstract ResultTypeEnum getResultType();

    /**
     * Pads to three digits, e.g. 7 gives 007.
     */
    protected static String toDisp(final int i) {
        return String.format("%03d", i);
    }


    protected String getSeedPartString(final boolean addSeparator) {
        // Default batches have no seed, so they get no seed prefix.
        return isDefaultBatch() ? "" : seedDef.toDisplayString(addSeparator);
    }

    public SeedDef getSeedDef() {
        return seedDef;
    }


    public boolean isDefaultBatch() {
        final boolean ret = getResultType() == ResultTypeEnum.DEFAULT_BATCHES;
        assert ret == (seedDef == null);
        return ret;
    }


    public abstract String getDisplayStringForOneRunNum(final int batchNum);


    public abstract String getResultKindString();


    public Integers getPartTestNums() {
        return partTestNums;
    }


    public int getPartTestCount() {
        return partTestNums.size();
    }


    public boolean containsPartTestNum(final int partTestNum) {
        for (int i = 0; i < partTestNums.size(); i++) {
            if (partTestNums.get(i) == partTestNum) {
                return true;
            }
        }
        return false;
    }


    public int getPartTestNumFromIndex(final int i) {
        return partTestNums.get(i);
    }


    /**
     * Order is ignored, e.g. [3,1] and [1,3] count as identical.
     */
    public boolean containsIdenticalPartTestNums(final Integers intList) {
        if (getPartTestCount() != intList.size()) {
            return false;
        }
        for (final Integer i : intList) {
            if (!containsPartTestNum(i)) {
                return false;
            }
        }
        return true;
    }


    public abstract String getOptionArgumentString() throws SimTreeException;

    public abstract OptionEnum getOptionEnum();

    public abstract String getDisplayString();

    /**
     * E.g. kind Batches with display [001]:003 gives "Batches [001]:003".
     */
    public String getFullDisplayString() {
        return new StringBuilder().append(getResultKindString()).append(" ").append(getDisplayString()).toString();
    }

    public String getFullDisplayStringWithBrackets() {
        return new StringBuilder().append("[").append(getFullDisplayString()).append("]").toString();
    }
}
