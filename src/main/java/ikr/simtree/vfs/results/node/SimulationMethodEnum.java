package ikr.simtree.vfs.results.node;

import ikr.simtree.base.EnumHelpers;

/**
 * Simulation methods supported by the simulation tool.
 */
public enum SimulationMethodEnum {
	BATCH_MEAN("BatchMeans"),
	INDEPENDENT_REPLICATION("IndependentReplication");
	/** short name */
	public final String shortName;
	/** long name */
	public final String longName;
	/** readable name */
	public final String readableName;
	/**
	 * shortName and longName are derived from the constant itself, and only readableName is given
	 * explicitly.
	 */
	private SimulationMethodEnum(final String readableName) {
		shortName = EnumHelpers.enumShortName(this);
		longName = EnumHelpers.enumLongName(this);
		this.readableName = readableName;
	}
};
