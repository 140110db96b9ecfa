/*
 * Stores the single string argument of the print-format option as its format string. Its generated
 * default is a fixed template whose fields are delimited by %%.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;

public class PrintFormatOption extends SingleArgOption {

	private String formatString;

	public PrintFormatOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
		super(optionEnum, source, sc);
	}

	@Override
	protected void parseArguments(Strings arguments) throws SimTreeException {
		super.parseArguments(arguments);
		// The base class parses and checks the single argument before it is read here.
		formatString = getSingleArg();
	}

	public String getFormatString () {
		return formatString;
	}

	@Override
	protected Option createDefault() throws SimTreeException {
		Option o = new PrintFormatOption(OptionEnum.PRINT_FORMAT, OptionSourceEnum.GENERATED_DEFAULT, sc);
		o.setAndParseArguments(makeArgumentsFromStrings(new String[]{
				"%%indent%%%%content%% [%%spname%% %%value%%]"
		}));
		return o;
	}

}
