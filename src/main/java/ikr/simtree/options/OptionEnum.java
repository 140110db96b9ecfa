package ikr.simtree.options;

import ikr.simtree.base.EnumHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOption;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.help.CrossRef;
import ikr.simtree.help.CrossRefEnum;
import ikr.simtree.help.HelpPara;
import ikr.simtree.help.HelpParaTypeEnum;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.SimpleHelpPara;
import ikr.simtree.help.TwoColHelpPara;
import ikr.simtree.options.Option.MergeModeEnum;
import ikr.simtree.options.Option.SaveConditionEnum;
import ikr.simtree.options.Option.SaveTargetEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Enum type specifying all available options. Long and short names are derived from the constant
 * name (EnumHelpers), e.g. SIMULATION_PARAMETER_PATH gives simulation-parameter-path and spp.
 */
public enum OptionEnum {

	// ========================== help and information

	HELP(OptionGroupEnum.INFO, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	VERBOSE(OptionGroupEnum.INFO, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	VERY_VERBOSE(OptionGroupEnum.INFO, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),

	// ========================== configuration

	IGNORE_DEFAULT_CONFIG(OptionGroupEnum.CONFIG, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	SAVE_CONFIG(OptionGroupEnum.CONFIG, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	REPLACE_CONFIG(OptionGroupEnum.CONFIG, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	LOAD_CONFIG(OptionGroupEnum.CONFIG, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	STUDY_ROOT(OptionGroupEnum.CONFIG, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),

	// ========================== simulation parameter value sets

	// Keyed by the parameter name (first argument), so entries for other names are added.
	SIMULATION_PARAMETER(OptionGroupEnum.SIMPARAVALUESET, true, MergeModeEnum.REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD, SaveTargetEnum.CUSTOM_CONFIG_FILE_ONLY, SaveConditionEnum.ALWAYS),
	SIMULATION_PARAMETER_PATH(OptionGroupEnum.SIMPARAVALUESET, true, MergeModeEnum.REPLACE, SaveTargetEnum.CUSTOM_CONFIG_FILE_ONLY, SaveConditionEnum.ALWAYS),
	FORCE_ALL_VALUES(OptionGroupEnum.SIMPARAVALUESET, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	FORCE_DELETE_FOREIGN_FILES(OptionGroupEnum.SIMPARAVALUESET, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	PRINT_FORMAT(OptionGroupEnum.SIMPARAVALUESET, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),

	// ========================== simulate and collect

	SIMULATION_BINARY(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	PARAMETER_FILE_TEMPLATE(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	FILTER_FILE(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	LOCAL_PROCESS_SLOTS(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	// Keyed by the host name (first argument).
	REMOTE_PROCESS_SLOTS(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	BATCHES(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	DROPS(OptionGroupEnum.SIMULATE, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),

	// ========================== view and evaluate results

	// Keyed by the result name and the column number (first argument).
	RESULT_PATH(OptionGroupEnum.EVAL, true, MergeModeEnum.REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD, SaveTargetEnum.CUSTOM_CONFIG_FILE_ONLY, SaveConditionEnum.ALWAYS),
	COLUMN_DEFINITION(OptionGroupEnum.EVAL, true, MergeModeEnum.REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD, SaveTargetEnum.CUSTOM_CONFIG_FILE_ONLY, SaveConditionEnum.ALWAYS),
	GRAPH_WRITER(OptionGroupEnum.EVAL, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),
	MAX_DEPTH(OptionGroupEnum.EVAL, true, MergeModeEnum.REPLACE, SaveTargetEnum.ANY_CONFIG_FILE, SaveConditionEnum.ALWAYS),

	// ========================== management

	CONTROL_COMMAND(OptionGroupEnum.MANAGEMENT, true, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),

	// ========================== internal

	RESULT_FILE_NAME(OptionGroupEnum.INTERNAL, false, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	CHILD(OptionGroupEnum.INTERNAL, false, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER),
	WORKING_DIRECTORY(OptionGroupEnum.INTERNAL, false, MergeModeEnum.REPLACE, SaveTargetEnum.NA, SaveConditionEnum.NEVER);


	// ========================================== fields and static methods

	public final String longName;
	public final String shortName;
	public final String longNameWithStarter;
	public final String shortNameWithStarter;
	/** The long name with a leading blank, for gluing into messages. */
	public final String longNameWithStarterAfterBlank;
	/** The long name with a blank on either side, for gluing into messages. */
	public final String longNameWithStarterInBlanks;
	public final boolean isVisible;
	public final OptionGroupEnum optionGroupEnum;
	public final MergeModeEnum mergeMode;
	public final SaveTargetEnum saveTarget;
	public final SaveConditionEnum saveCondition;

	OptionEnum(
			OptionGroupEnum optionGroupEnum,
			boolean isVisible,
			MergeModeEnum mergeMode,
			SaveTargetEnum saveTarget,
			SaveConditionEnum saveCondition) {
		this.longName = EnumHelpers.enumLongName(this);
		this.shortName = EnumHelpers.enumShortName(this);
		this.longNameWithStarter = UnparsedOptions.O_STARTER + this.longName;
		this.shortNameWithStarter = UnparsedOptions.O_STARTER + this.shortName;
		this.longNameWithStarterAfterBlank = " " + this.longNameWithStarter;
		this.longNameWithStarterInBlanks = " " + this.longNameWithStarter + " ";
		this.isVisible = isVisible;
		this.optionGroupEnum = optionGroupEnum;
		this.mergeMode = mergeMode;
		this.saveTarget = saveTarget;
		this.saveCondition = saveCondition;
	}

	/**
	 * Accepts the long or the short name, ignoring case. An unknown name returns null.
	 */
	public static OptionEnum getOptionEnumFromName(String name) {
		for( OptionEnum e : OptionEnum.values() ) {
			if( EnumHelpers.matches(name, e) ) {
				return e;
			}
		}
		return null;
	}

	public static OptionEnum fromUnparsedOption(UnparsedOption unparsedOption) {
		return getOptionEnumFromName(unparsedOption.optionName);
	}

	/**
	 * All entries naming this option by either name, in their order; an empty list if there are
	 * none.
	 */
	public UnparsedOptions fromUnparsedOptions(UnparsedOptions unparsedOptions) {
		UnparsedOptions ret = new UnparsedOptions();
		for( UnparsedOption unparsedOption : unparsedOptions ) {
			if( fromUnparsedOption(unparsedOption) == this ) {
				ret.add(unparsedOption);
			}
		}
		return ret;
	}

	/**
	 * One two-column paragraph: both names of each option on the left (the long one tagged as a
	 * cross reference), its short help text on the right. Visibility is left to the caller.
	 */
	public static HelpPara getShortHelpForOptionList(List<OptionEnum> options, int indent) throws SimTreeException {
		TwoColHelpPara helpPara = new TwoColHelpPara(HelpParaTypeEnum.E0, indent, 34);
		for( OptionEnum o : options ) {
			helpPara.addLine(UnparsedOptions.O_STARTER + CrossRefEnum.OPTION.tag + o.longName + ", " + o.shortNameWithStarter,
					HelpTextExtractor.getHelpTextLine("options", o.longName, "short"));
		}
		return helpPara;
	}

	public static HelpPara getShortHelpForOptionArray(OptionEnum[] options, int indent) throws SimTreeException {
		return getShortHelpForOptionList(Arrays.asList(options), indent);
	}

	/**
	 * Groups appear in OptionGroupEnum declaration order, options in declaration order. The
	 * INTERNAL group and invisible options are never listed.
	 */
	public static HelpParas getAllListHelp(int indent) throws SimTreeException {
		HelpParas ret = new HelpParas();
		ret.add(new SimpleHelpPara(HelpParaTypeEnum.E0, indent, "The following options are defined"));
		for( OptionGroupEnum optionGroupEnum : OptionGroupEnum.values() ) {
			if( optionGroupEnum != OptionGroupEnum.INTERNAL ) {
				ArrayList<OptionEnum> options = new ArrayList<OptionEnum>();
				for( OptionEnum o : OptionEnum.values() ) {
					if( o.optionGroupEnum == optionGroupEnum && o.isVisible )
						options.add(o);
				}
				ret.add(new SimpleHelpPara(HelpParaTypeEnum.H4, indent+1, optionGroupEnum.helpText));
				ret.add(getShortHelpForOptionList(options, indent+2));
				ret.addGapAfter();
			}
		}
		return ret;
	}

	/**
	 * Description, examples and hints, read from the "options" help source keyed by longName.
	 * Sections without text are left out, so an option without help text gives an empty list.
	 */
	public HelpParas getFullHelp(int indent) throws SimTreeException {
		HelpParas ret = new HelpParas();
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent, "Option description", "options", this.longName, "desc"));
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent, "Examples", "options", this.longName, "examples"));
		ret.addAll(HelpTextExtractor.getHelpSectionParas(indent, "Hints", "options", this.longName, "hints"));
		return ret;
	}

	public CrossRef getCrossRef() {
		return new CrossRef(CrossRefEnum.OPTION, this.longName);
	}

	/**
	 * Replaces each tag+longName with an HTML link around the name. Longer names are replaced
	 * first, because simulation-parameter is a prefix of simulation-parameter-path.
	 */
	public static String replaceXrefMarks(String line) throws SimTreeException {
		if( !line.contains(CrossRefEnum.OPTION.tag) )
			return line;
		OptionEnum sorted[] = OptionEnum.values();
		Arrays.sort(sorted, Comparator.comparingInt((OptionEnum o) -> o.longName.length()).reversed());
		String ret = line;
		for( OptionEnum optionEnum : sorted ) {
			ret = ret.replaceAll(
					"\\Q" + CrossRefEnum.OPTION.tag + optionEnum.longName + "\\E",
					optionEnum.getCrossRef().toHTMLRefStart() + optionEnum.longName + CrossRef.toHTMLRefEnd());
		}
		if( ret.contains(CrossRefEnum.OPTION.tag) )
			throw new SimTreeException("Invalid cross reference in help string [" + line + "]");
		return ret;
	}

	/**
	 * For "SimTree check": every long and short name is distinct and found again by
	 * getOptionEnumFromName, and no mode field is null.
	 */
	public static boolean isConsistent() {
		HashSet<String> names = new HashSet<String>();
		for( OptionEnum e : OptionEnum.values() ) {
			if( !names.add(e.longName) || !names.add(e.shortName) )
				return false;
			if( getOptionEnumFromName(e.longName) != e || getOptionEnumFromName(e.shortName) != e )
				return false;
			if( e.optionGroupEnum == null || e.mergeMode == null || e.saveTarget == null || e.saveCondition == null )
				return false;
		}
		return true;
	}
}
