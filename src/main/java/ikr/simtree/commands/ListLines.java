/*
 * List type holding ListLine entries, used for collected and grouped listing lines.
 */
package ikr.simtree.commands;

import java.util.ArrayList;

public class ListLines extends ArrayList<ListLine> {
}
