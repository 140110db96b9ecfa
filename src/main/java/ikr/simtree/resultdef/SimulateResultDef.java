/*
 * Common abstract base for simulation result definitions, passing the seed and numbers to
 * ResultDef.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.Integers;

public abstract class SimulateResultDef extends ResultDef {
    protected SimulateResultDef(
            SeedDef seedDef,
            Integers partTestNums) {
        super(seedDef, partTestNums);
    }
}
