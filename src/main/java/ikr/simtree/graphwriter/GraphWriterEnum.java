package ikr.simtree.graphwriter;

import ikr.simtree.base.EnumHelpers;

/** Methods to print a graph when building a new SimTree or evaluating queries */
public enum GraphWriterEnum {
	FLAT,         // Print one single lively graph to standard print server
	FAMILY,       // Print lively graphs to standard print server, one per curve, classified by a parameter
	EXTERNAL;     // Print user-defined graph.  The current GraphWriterI implementation must have a name that can be instantiated Class.forName()

	/** Long name of this element */
	public final String longName;
	/** Short name of this element */
	public final String shortName;

	private GraphWriterEnum() {
		// Both names are derived from the constant itself, once per constant at class
		// initialization.
		longName = EnumHelpers.enumLongName(this);
		shortName = EnumHelpers.enumShortName(this);
	}
}
