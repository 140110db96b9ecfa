package ikr.simtree.simpara;

import ikr.simtree.options.SimulationParameterOption;

import java.util.ArrayList;

/**
* Collection of simulation parameters options.
*/
public class SimParaOptions extends ArrayList<SimulationParameterOption> {
}
