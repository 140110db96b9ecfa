package ikr.simtree.eval;

import java.util.ArrayList;

/**
 * parser: storage of all parsed values per simPara
 */
public class ParseResultsList extends ArrayList<ParseResults> {

    /**
     * Constructor
     */
    public ParseResultsList()
    {
        // One ParseResults per query. The capacity of 256 only presizes the list.
        super(256);
    }
}
