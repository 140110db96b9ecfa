package ikr.simtree.simpara;

import java.util.ArrayList;

/**
* Collection of simulation parameters.
*/
public class SimParas extends ArrayList<SimPara> {
}
