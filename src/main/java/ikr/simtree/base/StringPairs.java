/*
 * Named ArrayList of StringPair with no added behaviour.
 */
package ikr.simtree.base;

import java.util.ArrayList;

public class StringPairs extends ArrayList<StringPair>
{

}
