/*
 * Sections used to group commands in help listings, each carrying the heading shown above its
 * commands. Constant order sets section order, and INTERNAL commands are left out of the full
 * command list.
 */
package ikr.simtree.commands;

public enum CommandGroupEnum {
	HELP("Help and information commands"),
	TREE_HANDLING("Handling of simulation parameter values in the results tree"),
	RUN_SIMULATION("Run simulations and collect results"),
	RESULT_HANDLING("Query and evaluate results"),
	MANAGEMENT("Management and Control"),
	GUI("Graphical User Interface"),
	MISC("Misc commands"),
	INTERNAL("Internal used commands");
	
	public final String helpText;

	CommandGroupEnum(String helpText) {
		this.helpText = helpText;
	}
	
	
}
