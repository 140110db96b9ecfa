/*
 * Wraps a seed index, which assertions check lies between 0 and a configured maximum, and formats
 * it for display.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;

public class SeedDef {
    public final int seedNum;

    public SeedDef(final int seedNum) throws SimTreeException {
        assert seedNum >= 0;
        assert seedNum <= Props.getInt("st.i.max_seed_index.1");
        this.seedNum = seedNum;
    }

    /**
     * E.g. seed 5 gives [005], or [005]: with the separator.
     */
    protected String toDisplayString(final boolean addSeparator) {
        return new StringBuilder()
                .append("[")
                .append(String.format("%03d", seedNum))
                .append("]")
                .append(addSeparator ? ":" : "")
                .toString();
    }

    /**
     * Takes a SeedDef parameter, so it is only chosen when the argument's static type is SeedDef.
     */
    public boolean equals(final SeedDef other) {
        if (seedNum == other.seedNum) {
            return true;
        } else {
            return false;
        }
    }
}
