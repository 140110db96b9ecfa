/*
 * Sorts options into named groups, each with a help text; INTERNAL has an empty text.
 */
package ikr.simtree.options;

public  enum OptionGroupEnum {
	INFO ("Help and information options"),
	SIMPARAVALUESET ("Handling Simulation Parameter Value Sets"),
	SIMULATE ("Simulate and Collect"),
	EVAL ("View and Evaluate Results"),
	CONFIG ("Configuration handling"),
	MANAGEMENT ("Management and control"),
	INTERNAL (""),
	
	;
	public final String helpText;
	private OptionGroupEnum (String helpText) {
		this.helpText = helpText;
	}
}
