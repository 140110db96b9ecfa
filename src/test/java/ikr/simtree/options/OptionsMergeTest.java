/*
 * Builds Options objects from command lines tagged with a source, merges them, and reads back
 * which entries remain. Precedence runs command line over custom config file over default config
 * file. Options keyed by a parameter name replace only the entry with the same key. Option names
 * are looked up by long or short form.
 */
package ikr.simtree.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ikr.simtree.base.Strings;
import ikr.simtree.commandline.CommandLine;
import ikr.simtree.launch.SimTreeContext;

import org.junit.jupiter.api.Test;

/** How options from the several sources are merged, and how the option names are found. */
class OptionsMergeTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a context of its own.
	 */
	private final SimTreeContext sc = new SimTreeContext();

	/**
	 * Puts the command word "list" in front, so ("--pf", "x") becomes ["list", "--pf", "x"] and is
	 * parsed as options.
	 */
	private Options options(OptionSourceEnum source, String... args) throws Exception {
		String[] line = new String[args.length + 1];
		line[0] = "list";
		System.arraycopy(args, 0, line, 1, args.length);
		return Options.fromUnparsedOptions(new CommandLine(line).getUnparsedOptions(), source, sc);
	}

	private static String printFormat(Options options) {
		return ((PrintFormatOption) options.getOption(OptionEnum.PRINT_FORMAT)).getFormatString();
	}

	@Test
	void replaceFollowsSourcePrecedence() throws Exception {
		Options merged = options(OptionSourceEnum.COMMAND_LINE, "--print-format", "cmd");
		merged.merge(options(OptionSourceEnum.CUSTOM_CONFIG_FILE, "--pf", "custom"));
		assertEquals("cmd", printFormat(merged));

		// A custom config value replaces a default one, a later default cannot displace it, and
		// the command line then replaces it.
		merged = options(OptionSourceEnum.DEFAULT_CONFIG_FILE, "--pf", "default");
		merged.merge(options(OptionSourceEnum.CUSTOM_CONFIG_FILE, "--pf", "custom"));
		assertEquals("custom", printFormat(merged));
		merged.merge(options(OptionSourceEnum.DEFAULT_CONFIG_FILE, "--pf", "default"));
		assertEquals("custom", printFormat(merged));
		merged.merge(options(OptionSourceEnum.COMMAND_LINE, "--pf", "cmd"));
		assertEquals("cmd", printFormat(merged));
		// Every merge replaced the single print-format entry, so only one entry is left.
		assertEquals(1, merged.size());
	}

	@Test
	void keyedOptionsReplaceSameKeyAndAddOthers() throws Exception {
		// Different keys (load, n) give two separate entries.
		Options merged = options(OptionSourceEnum.DEFAULT_CONFIG_FILE, "--sp", "load", "0.5");
		merged.merge(options(OptionSourceEnum.COMMAND_LINE, "--sp", "n", "1"));
		assertEquals(2, merged.size());
		// The long name with key load replaces the earlier "--sp load" entry in place, so the
		// count stays 2 and load stays first.
		merged.merge(options(OptionSourceEnum.COMMAND_LINE, "--simulation-parameter", "load", "0.7"));
		assertEquals(2, merged.size());
		// toCommandLine writes each entry with the long option name and a leading space.
		assertEquals(" --simulation-parameter load 0.7 --simulation-parameter n 1", merged.toCommandLine());
		// The entry of the same key is found behind an entry of another key.
		merged.merge(options(OptionSourceEnum.COMMAND_LINE, "--sp", "n", "2"));
		assertEquals(" --simulation-parameter load 0.7 --simulation-parameter n 2", merged.toCommandLine());
	}

	@Test
	void namesAreFoundByLongAndShortForm() throws Exception {
		// Matching is case-insensitive, and a bare prefix such as "simulation" matches nothing.
		assertSame(OptionEnum.SIMULATION_PARAMETER_PATH, OptionEnum.getOptionEnumFromName("spp"));
		assertSame(OptionEnum.SIMULATION_PARAMETER, OptionEnum.getOptionEnumFromName("Simulation-Parameter"));
		assertNull(OptionEnum.getOptionEnumFromName("simulation"));
		// Both the short and the long study-root option are collected, and the print-format option
		// in between is skipped.
		assertEquals(2, OptionEnum.STUDY_ROOT.fromUnparsedOptions(
				new CommandLine(new String[] {"list", "--sr", "a", "--pf", "x", "--study-root", "b"}).getUnparsedOptions()).size());
		assertEquals(new Strings("a"), OptionEnum.STUDY_ROOT.fromUnparsedOptions(
				new CommandLine(new String[] {"list", "--sr", "a"}).getUnparsedOptions()).get(0).arguments);
	}
}
