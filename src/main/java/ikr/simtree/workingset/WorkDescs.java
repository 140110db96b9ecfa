package ikr.simtree.workingset;

import java.util.ArrayList;

/**
 * A list of WorkDescs.
 */
public class WorkDescs extends ArrayList<WorkDesc>
{

}
