package ikr.simtree.eval;

import java.util.ArrayList;

/**
 * class that handles the results of an eval command over all given simPara.xml files
 */

public class EvalResults extends ArrayList<EvalResult> {


    /**
     * constructor
     */
    public EvalResults() {
        super(1024);
    }

    /**
     * add a new result to this result list
     * (synchronized to be multithread safe)
     * @param evalResult the new result
     */
    public synchronized void addResult(final EvalResult evalResult) {
        // Concurrent producers must add through this method, which locks on the list itself.
        add(evalResult);
    }

}
