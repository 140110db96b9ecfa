/*
 * Runs the launcher's help commands in an empty JUnit temp directory and checks the text they
 * print. Topic pages, the news page, option help and command help are read from standard output,
 * and errors for unknown options from standard error. The last test checks that the HTML and text
 * forms of the full manual resolve their cross references into links and numbered sections.
 */
package ikr.simtree;

import static ikr.simtree.SimTreeProcess.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The help commands, which read the /res/help resources and need no study root. */
class HelpTextsTest {

	/**
	 * JUnit creates a fresh empty directory for each test, so no study tree exists where the
	 * launcher runs.
	 */
	@TempDir
	Path tmp;

	@Test
	void introSpecAndAdvancedPrintTheirTopics() throws Exception {
		SimTreeProcess p = run(tmp.toFile(), "intro-first-steps");
		assertEquals(0, p.rc, p.toString());
		// The topic page begins with a blank line, so the title follows a leading newline and not
		// position zero.
		assertTrue(p.out.startsWith("\nFirst steps"), p.out);
		assertTrue(p.out.contains("# SimTree simulate --simulation-binary ./mysim --local-process-slots 2 --batches 3"), p.out);
		assertTrue(run(tmp.toFile(), "spec").out.contains("SimTree specifics"));
		assertTrue(run(tmp.toFile(), "advanced-hooks").out.contains("process-controller"));
	}

	@Test
	void newsNamesTheVersion() throws Exception {
		assertTrue(run(tmp.toFile(), "news").out.contains("SimTree 2.7.0beta16"));
	}

	@Test
	void helpForAnOption() throws Exception {
		SimTreeProcess p = run(tmp.toFile(), "help", "--spp");
		assertTrue(p.out.contains("Option description"), p.out);
		assertTrue(p.out.contains("Selects values by their position"), p.out);
		// An unknown option is reported on standard error without its leading dashes, followed by
		// a second line saying no help text exists for it.
		p = run(tmp.toFile(), "help", "--nonsense");
		assertTrue(p.err.contains("Invalid option nonsense"), p.err);
		assertTrue(p.err.contains("No help content found"), p.err);
	}

	@Test
	void overviewAndCommandHelpShowShortTexts() throws Exception {
		assertTrue(run(tmp.toFile(), "help").out.contains("simulate  Run the simulation program for each selected value set"));
		SimTreeProcess p = run(tmp.toFile(), "eval", "--help");
		assertTrue(p.out.contains("Command description"), p.out);
		assertTrue(p.out.contains("visual                    Show the evaluated columns as a chart in a window"), p.out);
	}

	@Test
	void fullHelpHtmlResolvesAllCrossReferences() throws Exception {
		// The error text is the assertion message because a failing manual build reports its cause
		// there.
		SimTreeProcess p = run(tmp.toFile(), "fullhelp-html");
		assertEquals(0, p.rc, p.err);
		assertTrue(p.out.contains("<A HREF=\"#option-simulation-parameter-path\">simulation-parameter-path</A>"));
		assertTrue(p.out.contains("<A HREF=\"#command-simulate\">simulate</A>"));
		// A leftover "[@" would mean some reference was printed raw instead of being turned into a
		// link like the two checked above.
		assertFalse(p.out.contains("[@"));
		SimTreeProcess text = run(tmp.toFile(), "fullhelp-text");
		// The text form numbers its sections, so an option appears under a heading such as 3.7.1.
		assertTrue(text.out.contains("3.7.1. Option --control-command"), text.out);
		assertTrue(text.out.contains("Control object procs"));
	}
}
