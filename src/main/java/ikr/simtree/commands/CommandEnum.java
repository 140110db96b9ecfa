package ikr.simtree.commands;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.help.CrossRef;
import ikr.simtree.help.CrossRefEnum;
import ikr.simtree.help.HelpParaTypeEnum;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.SimpleHelpPara;
import ikr.simtree.help.TwoColHelpPara;
import ikr.simtree.options.OptionEnum;

import java.util.ArrayList;

/**
 * Enum type specifying all available commands.
 */
public enum CommandEnum {

	// ========================== simple commands

	/* intro */
	/**
	 * Spit out a short help message.
	 */
	INTRO(
			CommandGroupEnum.HELP, // group
			false, // allowRemoteControl
			null, null, null, // validOptions, requiredOptions, requiredOneOfOptions
			new CommandVariantEnum[]{ 
					CommandVariantEnum.COMMANDLINE, // supportedVariants
					CommandVariantEnum.STARTUP, 
					CommandVariantEnum.PARAMETERS, 
					CommandVariantEnum.METHODS, 
					CommandVariantEnum.RUN, 
					CommandVariantEnum.EVAL, 
					CommandVariantEnum.EXAMPLES, 
					CommandVariantEnum.FIRST_STEPS, 
					CommandVariantEnum.BUGS, 
					CommandVariantEnum.DOC, 
					CommandVariantEnum.HINTS 
			}),

	/* spec */
	/**
	 * Spit out specifics and details about some SimTree topics.
	 */
	SPEC(
			CommandGroupEnum.HELP, // group
			false, // allowRemoteControl
			null, null, null, // validOptions, requiredOptions, requiredOneOfOptions
			new CommandVariantEnum[]{ 
					CommandVariantEnum.WORDING, // supportedVariants
					CommandVariantEnum.GOALS, 
					CommandVariantEnum.CONSISTENCY, 
					CommandVariantEnum.EXECUTE, 
					CommandVariantEnum.SPECIALS }),


	/* advanced */
	/**
	 * Spit out advanced infos and details about some SimTree topics.
	 */
	ADVANCED(
			CommandGroupEnum.HELP, // group
			false, // allowRemoteControl
			null, null, null, // validOptions, requiredOptions, requiredOneOfOptions
			new CommandVariantEnum[]{ 
					CommandVariantEnum.CONFIGURATION, // supportedVariants
					CommandVariantEnum.PROPERTIES, 
					CommandVariantEnum.SYSTEM, 
					CommandVariantEnum.HOOKS, 
					CommandVariantEnum.ATTRIBUTES }),



	/* help */
	/**
	 * Display standard help information for a simulation, a simtree command or a command variant.
	 */
	HELP(
			CommandGroupEnum.HELP, // group
			false, // allowRemoteControl
			null, null, null), // validOptions, requiredOptions, requiredOneOfOptions


	/* fullhelp */
	/**
	 * Display complete help information.
	 */
	FULLHELP(
			CommandGroupEnum.INTERNAL, // group
			false, // allowRemoteControl
			null, null, null, // validOptions, requiredOptions, requiredOneOfOptions
			new CommandVariantEnum[]{ 
					CommandVariantEnum.TEXT, // supportedVariants
					CommandVariantEnum.HTML }),




	/* news */
	/**
	 * Display news for the last SimTree versions.
	 */
	NEWS(
			CommandGroupEnum.HELP, // group
			false, // allowRemoteControl
			null, null, null), // validOptions, requiredOptions, requiredOneOfOptions


	/* gui */
	/**
	 * Start the graphical user interface.
	 */
	GUI(
			CommandGroupEnum.GUI, // group
			false, // allowRemoteControl
			null, null, null), // validOptions, requiredOptions, requiredOneOfOptions


	// ========================== tree handling

	/* prepare */
	PREPARE(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			null, null, null), // validOptions, requiredOptions, requiredOneOfOptions

			/* list */
	/**
	 * Lists values of simulation parameters.
	 */
	LIST(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH },  // validOptions
			new OptionEnum[]{ OptionEnum.PRINT_FORMAT }, // requiredOptions
			null,  // requiredOneOfOptions
			new CommandVariantEnum[] { CommandVariantEnum.VISUAL}), // supportedVariants

			/* add */
	/**
	 * Add new values to simulation parameters in the data tree.
	 */
	ADD(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH },  // validOptions
			null, // requiredOptions
			null), // requiredOneOfOptions

			/* remove */
	/**
	 * Remove simulation nodes from the data tree.
	 */
	REMOVE(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.FORCE_ALL_VALUES },  // validOptions
			null, // requiredOptions
			null), // requiredOneOfOptions

			/* clean */
	/**
	 * Removes all values from simulation parameters in the data tree.
	 */
	CLEAN(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.FORCE_ALL_VALUES, OptionEnum.FORCE_DELETE_FOREIGN_FILES },  // validOptions
			null, // requiredOptions
			null), // requiredOneOfOptions

			/* unlock */
	/**
	 * Unlock a simulation parameter in the data tree.
	 */
	UNLOCK(
			CommandGroupEnum.TREE_HANDLING, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.FORCE_ALL_VALUES },  // validOptions
			null, // requiredOptions
			null), // requiredOneOfOptions


			/* simulate */
	/**
	 * Run simulation.
	 */
	SIMULATE(
			CommandGroupEnum.RUN_SIMULATION, // group
			true, // allowRemoteControl
			// validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.LOCAL_PROCESS_SLOTS, OptionEnum.REMOTE_PROCESS_SLOTS, 
					OptionEnum.FILTER_FILE, OptionEnum.PARAMETER_FILE_TEMPLATE, OptionEnum.CHILD },  // validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_BINARY }, // requiredOptions
			new OptionEnum[][]{ { OptionEnum.LOCAL_PROCESS_SLOTS, OptionEnum.REMOTE_PROCESS_SLOTS }, { OptionEnum.DROPS, OptionEnum.BATCHES } }), // requiredOneOfOptions

			/* collect */
	/**
	 * Collect result files.
	 */
	COLLECT(
			CommandGroupEnum.RUN_SIMULATION, // group
			true, // allowRemoteControl
			// validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.PARAMETER_FILE_TEMPLATE, OptionEnum.FILTER_FILE, OptionEnum.CHILD },  // validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_BINARY }, // requiredOptions
			new OptionEnum[][]{ { OptionEnum.LOCAL_PROCESS_SLOTS, OptionEnum.REMOTE_PROCESS_SLOTS } }), // requiredOneOfOptions

			/* query */
	/**
	 * Query result parameters.
	 */
	QUERY(
			CommandGroupEnum.RESULT_HANDLING, // group
			false, // allowRemoteControl
			// validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.BATCHES, OptionEnum.DROPS },  // validOptions
			new OptionEnum[]{ OptionEnum.RESULT_PATH }, // requiredOptions
			null), // requiredOneOfOptions


			/* eval */
	/**
	 * Evaluate and process result values.
	 */
	EVAL(
			CommandGroupEnum.RESULT_HANDLING, // group
			false, // allowRemoteControl
			// validOptions
			new OptionEnum[]{ OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.RESULT_PATH, OptionEnum.GRAPH_WRITER, OptionEnum.BATCHES, OptionEnum.DROPS },  // validOptions
			new OptionEnum[]{ OptionEnum.COLUMN_DEFINITION }, // requiredOptions
			null, // requiredOneOfOptions
			new CommandVariantEnum[] { CommandVariantEnum.VISUAL}), // supportedVariants


			/* DUMP */
	/**
	 * Dump a complete collected result tree, starting at some point.
	 */
	DUMP(
			CommandGroupEnum.RESULT_HANDLING, // group
			false, // allowRemoteControl
			// validOptions
			new OptionEnum[]{ OptionEnum.MAX_DEPTH, 
					OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.RESULT_PATH, 
					OptionEnum.BATCHES, OptionEnum.DROPS },  // validOptions
			null, // requiredOptions
			null, // requiredOneOfOptions
			new CommandVariantEnum[] { CommandVariantEnum.VISUAL}), // supportedVariants


			/* control */
	/**
	 * Sends commands to a running simtree instance.
	 */
	CONTROL(
			CommandGroupEnum.MANAGEMENT, // group
			false, // allowRemoteControl
			new OptionEnum[]{ OptionEnum.LOCAL_PROCESS_SLOTS, OptionEnum.REMOTE_PROCESS_SLOTS, OptionEnum.SIMULATION_PARAMETER, OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.BATCHES, OptionEnum.DROPS  },  // validOptions
			new OptionEnum[]{ OptionEnum.CONTROL_COMMAND }, // requiredOptions
			null), // requiredOneOfOptions


			/* null */
	/**
	 * Used internally when processing the command line (parsing the final command).
	 */
	NULL(
			CommandGroupEnum.MISC, // group
			false, // allowRemoteControl
			OptionEnum.values(), // validOptions
			null, // requiredOptions
			null), // requiredOneOfOptions


			/* exec */
	/**
	 * Executes a shell command.
	 */
	EXEC(
			CommandGroupEnum.INTERNAL, // group
			false, // allowRemoteControl
			null, // validOptions
			new OptionEnum[]{ OptionEnum.IGNORE_DEFAULT_CONFIG, OptionEnum.WORKING_DIRECTORY, OptionEnum.CHILD }, // requiredOptions
			null); // requiredOneOfOptions

















	// ========================================== fields and static methods


	public final static OptionEnum alwaysValidOptions[] = new OptionEnum[]
			{
			OptionEnum.IGNORE_DEFAULT_CONFIG, OptionEnum.REPLACE_CONFIG, OptionEnum.SAVE_CONFIG, OptionEnum.LOAD_CONFIG, 
			OptionEnum.VERBOSE, OptionEnum.VERY_VERBOSE, OptionEnum.STUDY_ROOT
			};

	/**
	 * Derived from the constant's name in lower case, e.g. FULLHELP gives "fullhelp". It is the
	 * lookup key for getCommandEnumFromName and for all help text entries under "commands".
	 */
	public final String commandName;
	public final CommandGroupEnum commandGroup;
	public final CommandVariantEnum supportedVariants[];
	public final OptionEnum validOptions[];
	public final OptionEnum requiredOptions[];
	public final OptionEnum requiredOneOfOptions[][];
	public final boolean allowRemoteControl;

	/**
	 * Null option arrays become empty arrays, so every user can iterate them without null checks.
	 * supportedVariants must not be null; the assertion only checks this when assertions are
	 * enabled.
	 */
	CommandEnum(
			CommandGroupEnum commandGroup,
			boolean allowRemoteControl,
			OptionEnum validOptions[],
			OptionEnum requiredOptions[],
			OptionEnum requiredOneOfOptions[][],
			CommandVariantEnum supportedVariants[] 
					) {
		this.allowRemoteControl = allowRemoteControl;
		this.commandName = this.toString().toLowerCase();
		this.commandGroup = commandGroup;

		assert(supportedVariants != null);

		this.supportedVariants = supportedVariants;

		if( validOptions == null )
			this.validOptions = new OptionEnum[]{};
		else
			this.validOptions = validOptions;

		if( requiredOptions == null )
			this.requiredOptions = new OptionEnum[]{};
		else
			this.requiredOptions = requiredOptions;

		// Zero one-of groups, so getFullHelp's length test treats it as having no alternatives.
		if( requiredOneOfOptions == null )
			this.requiredOneOfOptions = new OptionEnum[0][0];
		else
			this.requiredOneOfOptions = requiredOneOfOptions;
	}



	CommandEnum(
			CommandGroupEnum commandGroup,
			boolean allowRemoteControl,
			OptionEnum validOptions[],
			OptionEnum requiredOptions[],
			OptionEnum requiredOneOfOptions[][]
					) {
		// Commands declared without variants get an empty array, never null, so isValidVariant and
		// getFullHelp can loop over it directly.
		this(commandGroup, allowRemoteControl, validOptions, requiredOptions, requiredOneOfOptions, new CommandVariantEnum[0]);
	}

	/**
	 * Linear, case-sensitive match against the lower-case name, so "SIMULATE" does not match. An
	 * unknown or null name returns null, and callers must check for that.
	 */
	public static CommandEnum getCommandEnumFromName(String commandName) {
		for( CommandEnum e : CommandEnum.values() ) {
			if( e.commandName.equals(commandName) ) {
				return e;
			}
		}
		return null;
	}

	/**
	 * A null variant means the plain command with no variant, which is always accepted. An empty
	 * supportedVariants array therefore accepts only null.
	 */
	public boolean isValidVariant(CommandVariantEnum commandVariantEnum) {
		if( commandVariantEnum == null )
			return true;
		for( CommandVariantEnum e : this.supportedVariants ) {
			if( commandVariantEnum == e )
				return true;
		}
		return false;
	}

	/**
	 * Builds the help page for one command in this order: usage, description, required options,
	 * accepted options, variants, examples and hints. Text sections are read from the "commands"
	 * help source, keyed by commandName.
	 */
	public HelpParas getFullHelp() throws SimTreeException {
		final int indent0 = 0;
		final int indent1 = 1;
		final int indent2 = 2;
		HelpParas ret = new HelpParas();
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent0, "Usage: SimTree " + this.commandName + " <options>"));
		ret.addGapAfter();

		// descr
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent0, "Command description", "commands", this.commandName, "desc"));
		// required options
		if( this.requiredOptions.length != 0 || this.requiredOneOfOptions.length != 0 ) { 
			ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent0, "Required options"));
			if( this.requiredOptions.length != 0 ) {
				ArrayList<OptionEnum> options = new ArrayList<OptionEnum>();
				for( OptionEnum o : this.requiredOptions ) {
					// Invisible options are left out of the printed list but still stay required.
					if( o.isVisible )
						options.add(o);
				}
				ret.add(OptionEnum.getShortHelpForOptionList(options, indent1));
			}
			if( this.requiredOneOfOptions.length != 0 ) {
				for( OptionEnum group[] : this.requiredOneOfOptions ) {
					ArrayList<OptionEnum> options = new ArrayList<OptionEnum>();
					// One heading per alternative group. For example, SIMULATE has two groups, so
					// it prints two headings, each listing its own choices.
					ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent1, "One of the following options"));
					for( OptionEnum o : group ) {
						if( o.isVisible )
							options.add(o);
					}
					ret.add(OptionEnum.getShortHelpForOptionList(options, indent2));
				}
			}
			ret.addGapAfter();
		}
		// all options
		ArrayList<OptionEnum> oList = new ArrayList<OptionEnum>();
		// Options from validOptions come first, then alwaysValidOptions, without duplicates and
		// without invisible options. Required options appear here only if they are also in
		// validOptions.
		for( OptionEnum opt : this.validOptions ) {
			if( (!oList.contains(opt)) && opt.isVisible )
				oList.add(opt);
		}
		for( OptionEnum opt : alwaysValidOptions ) {
			if( (!oList.contains(opt)) && opt.isVisible )
				oList.add(opt);
		}

		ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent0, "Accepted options"));
		ret.add(OptionEnum.getShortHelpForOptionList(oList, indent1));
		ret.addGapAfter();
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent0, "Type SimTree help --<option-name> to get help for an option"));
		ret.addGapAfter();

		if( this.supportedVariants.length != 0 ) {
			// Variants are invoked as "<command>-<variant>". Their short text is looked up under
			// the same joined key, e.g. "intro-first-steps". 26 is the width of the first column.
			ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent0, "Valid command variants are (use SimTree " + this.commandName + "-<Variant>)"));
			for( CommandVariantEnum e : this.supportedVariants ) {
				ret.add(new TwoColHelpPara(HelpParaTypeEnum.E0, indent1, 
						new StringPair(e.commandVariantName, HelpTextExtractor.getHelpTextLine("commands", this.commandName+"-" + e.commandVariantName, "short")), 26 ));
			}
			ret.addGapAfter();
		}

		// examples
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent0, "Examples", "commands", this.commandName, "examples"));
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent0, "Hints", "commands", this.commandName, "hints"));


		return ret;
	}

	/**
	 * Groups appear in CommandGroupEnum declaration order. Within a group, commands appear in
	 * CommandEnum declaration order. The INTERNAL group, which holds FULLHELP and EXEC, is never
	 * listed.
	 */
	public static HelpParas getAllListHelp(int indent) throws SimTreeException {
		HelpParas ret = new HelpParas();
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "Usage: SimTree <command> <options>"));
		ret.addGapAfter();

		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "The following commands are defined"));
		for( CommandGroupEnum commandGroupEnum : CommandGroupEnum.values() ) {
			if( commandGroupEnum != CommandGroupEnum.INTERNAL  ) {
				ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent+1, commandGroupEnum.helpText));
				TwoColHelpPara helpPara = new TwoColHelpPara(HelpParaTypeEnum.E0, indent+2, SHelpers.WIDTH_DIST_COMMAND);
				for( CommandEnum commandEnum : CommandEnum.values() ) {
					if( commandEnum.commandGroup == commandGroupEnum ) {
						// The COMMAND tag prefix marks the name as a cross reference, which
						// replaceXrefMarks later turns into a link.
						helpPara.addLine(CrossRefEnum.COMMAND.tag + commandEnum.commandName, HelpTextExtractor.getHelpTextLine("commands", commandEnum.commandName, "short"));
					}
				}
				ret.add(helpPara);
				ret.addGapAfter();
			}
		}

		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "Type 'SimTree intro' to get an introduction to SimTree"));
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "Type 'SimTree <command> --help' to get help for a command"));
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "Type 'SimTree help --<option>' to get help for an option"));

		ret.addGapAfter();

		return ret;
	}
	
	public CrossRef getCrossRef() {
		return new CrossRef(CrossRefEnum.COMMAND, this.commandName);
	}
	
	/**
	 * Replaces each tag+commandName with an HTML link around the name. \Q...\E makes the pattern
	 * match literally. Matching is plain substring matching, so a command name that was a prefix
	 * of another would also rewrite part of the longer one. No current name is a prefix of
	 * another.
	 */
	public static String replaceXrefMarks(String line) throws SimTreeException {
		String ret = line;
		
		// Command
		if( ret.contains(CrossRefEnum.COMMAND.tag) ) {
			// Lines without the tag are returned unchanged, skipping the loop.
			for( CommandEnum commandEnum : CommandEnum.values() ) {
				ret = ret.replaceAll(
						"\\Q" + CrossRefEnum.COMMAND.tag + commandEnum.commandName + "\\E", 
						commandEnum.getCrossRef().toHTMLRefStart() + commandEnum.commandName + CrossRef.toHTMLRefEnd());
			}
			
			// check
			if(ret.contains(CrossRefEnum.COMMAND.tag))
				throw new SimTreeException("Invalid cross reference in help string [" + line + "]");
			else
				return ret;
			
		}
		else
			return ret;
	}


}
