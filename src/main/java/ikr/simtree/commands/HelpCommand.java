/*
 * Prints help: with no options, the help listing for all commands; otherwise the full help for
 * each named option. The paragraphs are gathered first, then printed together by TextFormatter
 * with a gap before the first one. Work runs in the static doItStatic, without building an
 * instance.
 */
package ikr.simtree.commands;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOption;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;

public class HelpCommand extends Command {

	private HelpCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	@Override
	public void doIt() {
		assert (false);
	}

	public static void doItStatic(CommandDesc commandDesc, UnparsedOptions unparsedOptions, SimTreeContext sc) throws SimTreeException {
		HelpParas helpParas = new HelpParas();
		if (unparsedOptions == null || unparsedOptions.size() == 0) {
			helpParas.addAll(CommandEnum.getAllListHelp(0));
		} else {
		
			for (UnparsedOption option : unparsedOptions) {
				OptionEnum optionEnum = OptionEnum.fromUnparsedOption(option);
				if (optionEnum == null) {
					// An unknown name only warns, so help for the other valid options is still
					// printed.
					Message.warning("Invalid option " + option.optionName, sc);
				} else {
					helpParas.addAll(optionEnum.getFullHelp(0));
				}
			}
		}
		// Guards get(0): if every option was invalid, the list is empty and only a warning
		// appears.
		if (helpParas.size() != 0) {
			helpParas.get(0).addGapBefore();
			TextFormatter textFormatter = new TextFormatter(helpParas);
			textFormatter.print();
		} else {
			Message.warning("No help content found", sc);
		}
	}
}
