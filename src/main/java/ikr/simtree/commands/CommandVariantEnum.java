/*
 * Sub-modes a command may accept, each with a derived lower-case name. Lookup by that name returns
 * the matching constant, or null if none matches.
 */
package ikr.simtree.commands;

public enum CommandVariantEnum {
	/* Global */
	VISUAL,

	/* eval */
	EVAL,

	/* tutor */
	EXAMPLES, FIRST_STEPS, PARAMETERS,
	METHODS, RUN, PROPERTIES,
	SYSTEM, BUGS, SPECIALS,
	HOOKS, HINTS, DOC,
	WORDING, GOALS, CONSISTENCY, EXECUTE,
	COMMANDLINE, CONFIGURATION, ATTRIBUTES,
	STARTUP, 
	/* HTML/TEXT */ TEXT, HTML,
	; /* END enum */


	public final String commandVariantName;

	CommandVariantEnum() {
		// \Q_\E quotes the underscore literally, so FIRST_STEPS becomes "first-steps" and TEXT
		// becomes "text".
		this.commandVariantName = this.toString().toLowerCase().replaceAll("\\Q_\\E", "-");
	}

	public static CommandVariantEnum getCommandVariantEnumFromName(String name) {
		for( CommandVariantEnum e : CommandVariantEnum.values() ) {
			if( e.commandVariantName.equals(name) ) {
				return e;
			}
		}
		return null;
	}


}
