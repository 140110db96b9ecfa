/*
 * An ordered list of result definitions that grows only through addResultDef. That method requires
 * all entries to share one result type, a default batch definition to stand alone, and seeded
 * entries to have distinct seed numbers. The display methods render the list for output.
 */
package ikr.simtree.resultdef;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

import java.util.ArrayList;

public class ResultDefs extends ArrayList<ResultDef> {
    public static final String RESULT_LIST_START = "[";
    public static final String RESULT_LIST_END = "]";


    @Override
    public boolean add(final ResultDef resultDef) {
        assert false;
        return false; // rejected; entries are added via addResultDef
    }

    public boolean addResultDef(final ResultDef resultDef) throws SimTreeException {
        assert size() == 0 || resultDef.getResultType() == get(0).getResultType();
        // A default definition can only go into an empty list.
        if (resultDef.isDefaultBatch() && size() != 0) {
            throw new SimTreeException("Can not add more than one default batch definition");
        } else if (!resultDef.isDefaultBatch()) {
            for (int i = 0; i < size(); i++) {
                if (get(i).getSeedDef().seedNum == resultDef.getSeedDef().seedNum) {
                    throw new SimTreeException("Seed numbers not unique in result definition");
                }
            }
        }
        return super.add(resultDef);
    }


    public String toDisplayString() {
        String ret = "";
        if (size() != 0) {
            // Example: two batch entries with seeds 1 and 2 and batches 1..3 give "[Batches
            // [001]:003 [002]:003]"; an empty list gives an empty string.
            ret += RESULT_LIST_START + get(0).getResultKindString() + " ";
        }
        for (int b = 0; b < size(); b++) {
            ret += get(b).getDisplayString() + (b != size() - 1 ? " " : RESULT_LIST_END);
        }

        return ret;
    }


    public Strings toDisplayStrings() {
        final Strings ret = new Strings();
        for (int b = 0; b < size(); b++) {
            ret.add(get(b).getDisplayString());
        }
        return ret;
    }
}
