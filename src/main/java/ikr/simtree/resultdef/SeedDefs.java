/*
 * A list of seeds that renders each one as its bracketed, zero-padded display string without a
 * separator.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Strings;

import java.util.ArrayList;

public class SeedDefs extends ArrayList<SeedDef> {
    public Strings toDisplayStrings() {
        final Strings ret = new Strings();
        for (final SeedDef s : this) {
            ret.add(s.toDisplayString(false));
        }
        return ret;
    }
}
