/*
 * Pairs a result definition with one batch or drop number. Default batches display the bare
 * number, e.g. 4; others delegate, e.g. [001]:[004] for seeded batches.
 */
package ikr.simtree.resultdef;

public class SingleRunResultDef {
    public final ResultDef resultDef;
    public final int batchOrDropNum;

    public SingleRunResultDef(final ResultDef resultDef, final int batchOrDropNum) {
        this.resultDef = resultDef;
        this.batchOrDropNum = batchOrDropNum;
    }

    public String getEvalDisplayString() {
        if (resultDef.isDefaultBatch()) {
            return new StringBuilder().append(batchOrDropNum).toString();
        } else {
            return resultDef.getDisplayStringForOneRunNum(batchOrDropNum);
        }
    }
}
