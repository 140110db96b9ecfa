/*
 * Turns an option name into its OptionEnum and builds the Option object that handles it, passing
 * along where the value came from and the shared context. If arguments are given, the new option
 * parses them before it is returned. Verbosity options are the exception: instead of creating an
 * object, they set flags on the context directly.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;

public abstract class OptionFactory {

	public static Option create (
			String givenName, Strings arguments, OptionSourceEnum source, SimTreeContext sc) throws SimTreeException {
		// Precondition: the name is non-null and non-empty. This is only checked when assertions
		// are enabled.
		assert (givenName != null && givenName.length() != 0);
		OptionEnum optionEnum = OptionEnum.getOptionEnumFromName(givenName);
		// An unrecognised name fails here, with the name in the message, before any option is
		// built.
		if (optionEnum == null)
			throw new SimTreeException("Invalid option " + givenName);
		
		// This stays null for VERBOSE, VERY_VERBOSE and any constant that falls to default, so
		// callers can receive null.
		Option o = null;
		switch (optionEnum) {
			// Plain flags share one boolean implementation.
			case HELP: case IGNORE_DEFAULT_CONFIG: case FORCE_ALL_VALUES: case FORCE_DELETE_FOREIGN_FILES:
			case CHILD:
				o = new BoolOption(optionEnum, source, sc);
				break;
				
			case STUDY_ROOT: case SIMULATION_BINARY: case PARAMETER_FILE_TEMPLATE: case FILTER_FILE:
			case WORKING_DIRECTORY: case RESULT_FILE_NAME:
				o = new SingleArgOption(optionEnum, source, sc);
				break;
				
			case SIMULATION_PARAMETER_PATH:
				o = new SimulationParameterPathOption(optionEnum, source, sc);
				break;
				
			case SIMULATION_PARAMETER:
				o = new SimulationParameterOption(optionEnum, source, sc);
				break;
				
			case REMOTE_PROCESS_SLOTS:
				o = new RemoteProcessSlotsOption(optionEnum, source, sc);
				break;
				
			case LOCAL_PROCESS_SLOTS:
				o = new LocalProcessSlotsOption(optionEnum, source, sc);
				break;
				
			case BATCHES:
				o = new BatchesOption(optionEnum, source, sc);
				break;
			
			case DROPS:
				o = new DropsOption(optionEnum, source, sc);
				break;
			
			case RESULT_PATH:
				o = new ResultPathOption(optionEnum, source, sc);
				break;
			
			case COLUMN_DEFINITION:
				o = new ColumnDefinitionOption(optionEnum, source, sc);
				break;
				
			case GRAPH_WRITER:
				o = new GraphWriterOption(optionEnum, source, sc);
				break;
			
			case SAVE_CONFIG:
				o = new SaveConfigOption(optionEnum, source, sc);
				break;
				
			case REPLACE_CONFIG:
				// REPLACE_CONFIG uses the same class as SAVE_CONFIG and differs only in the
				// optionEnum it is given.
				o = new SaveConfigOption(optionEnum, source, sc);
				break;
				
			case LOAD_CONFIG:
				o = new LoadConfigOption(optionEnum, source, sc);
				break;
			
			case PRINT_FORMAT:
				o = new PrintFormatOption(optionEnum, source, sc);
				break;
			
			case VERY_VERBOSE:
				// A generated default must not switch on verbose output; only a config file or the
				// command line can.
				if (source != OptionSourceEnum.GENERATED_DEFAULT)
					sc.setIsVeryVerbose();
				break;
				
			case VERBOSE:
				if (source != OptionSourceEnum.GENERATED_DEFAULT)
					sc.setIsVerbose();
				break;
				
			case CONTROL_COMMAND:
				o = new ControlCommandOption(optionEnum, source, sc);
				break;
				
			case MAX_DEPTH:
				o = new MaxDepthOption(optionEnum, source, sc);
				break;
				
			default: break;
		}
		
		// When arguments are null, no parsing happens. A null option also skips this step, so
		// arguments given to a verbosity option are ignored.
		if (o != null && arguments != null) {
			o.setAndParseArguments(arguments);
		}
		
		return o;
	}
}
