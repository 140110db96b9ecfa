package ikr.simtree.options;

/**
 * An enumeration of all possible option sources, i.e. from where the
 * value of an option comes.
 */
public enum OptionSourceEnum {
	/**
	 * Values from this source do not switch on verbose output in OptionFactory.
	 */
	GENERATED_DEFAULT ("AutoDef"),
	DEFAULT_CONFIG_FILE ("DfltCfg"),
	CUSTOM_CONFIG_FILE ("CstmCfg"),
	COMMAND_LINE ("CmdLine"),
	;
	protected final String displayName;
	
	private OptionSourceEnum (String displayName) {
		this.displayName = displayName;
	}
}
