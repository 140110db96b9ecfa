/*
 * Base for commands whose only output is one help section. makeHelp fetches the section for a
 * topic and for the command's variant name, or "main" when there is no variant. It then marks a
 * gap before the first paragraph and prints through TextFormatter.
 */
package ikr.simtree.commands;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.help.HelpParas;
import ikr.simtree.help.HelpTextExtractor;
import ikr.simtree.help.TextFormatter;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.Options;

public abstract class HelpOnlyCommand extends Command {

	protected HelpOnlyCommand(CommandDesc commandDesc, Options optionList, SimTreeContext sc) {
		super(commandDesc, optionList, sc);
	}

	@Override
	public void doIt() {
		assert (false);
	}

	protected static void makeHelp(String topic, CommandDesc commandDesc, UnparsedOptions unparsedOptions, SimTreeContext sc) throws SimTreeException {
		HelpParas helpParas = new HelpParas();
		helpParas.addAll(HelpTextExtractor.getHelpSectionParas(0, null, topic,
				(commandDesc.commandVariantEnum == null ? "main" : commandDesc.commandVariantEnum.commandVariantName), null));
		// Requires the extractor to return at least one paragraph, since get(0) fails on an empty
		// list.
		helpParas.get(0).addGapBefore();
		TextFormatter textFormatter = new TextFormatter(helpParas);
		textFormatter.print();
	}
}
