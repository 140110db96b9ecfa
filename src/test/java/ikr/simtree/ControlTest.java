/*
 * Tests SimTree control requests against a simulate process running in the background. study
 * builds a three-load study with remote control on, startSimulate launches simulate and polls
 * until a run is reported, control sends one request and returns its answer, and finish waits for
 * simulate and returns its log. The tests cover slots, the working set, processes, dbus transport,
 * a missing helper, stdin delivery and request errors.
 */
package ikr.simtree;

import static ikr.simtree.SimTreeProcess.HOME;
import static ikr.simtree.SimTreeProcess.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ikr.simtree.base.Strings;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.launch.SimTreeContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SimTree control against a running simulate, over simtree_helper and over dbus. */
class ControlTest {

	@TempDir
	Path tmp;

	/** A study whose runs take about one second per batch, with remote control on. */
	private File study(String method) throws Exception {
		File root = SimulateTest.study(tmp, "0.3", "0.5", "0.7");
		// The template takes the load of each run; the pause line keeps runs going while the
		// requests arrive.
		Files.writeString(new File(root, "MetaData/sim.par.template").toPath(), "load = %%load%%\ncustomers = 100\npause = 1\n");
		SimulateTest.setProperty(root, "st.b.enable_remote_control.1", "true");
		SimulateTest.setProperty(root, "st.s.control_communication_method.1", method);
		return root;
	}

	private static Process startSimulate(File root, String batches) throws Exception {
		// One local slot runs the loads one at a time, so 0.5 and 0.7 wait while 0.3 runs, which
		// the slot and waiting checks rely on.
		ProcessBuilder pb = new ProcessBuilder(HOME + "/bin/SimTree", "simulate", "--sb", SimulateTest.SIM, "--lps", "1", "--batches", batches);
		pb.directory(root).environment().put("PATH", SimTreeProcess.PATH);
		// Output goes to files, so finish can read the log after the process ends and no unread
		// pipe can fill up.
		Process simulate = pb.redirectOutput(new File(root, "sim.out")).redirectError(new File(root, "sim.err")).start();
		// Requests are answered once the first run is going.
		for (int i = 0; i < 60 && !run(root, "control", "--cc", "ws.list-running").err.contains("[Remote]      [load 0.3]"); i++) {
			// At most 60 polls of half a second, about 30 seconds; if no run shows, the process is
			// returned anyway and the test's own assertions fail.
			Thread.sleep(500);
		}
		return simulate;
	}

	/** The answer of one request. */
	private static String control(File root, String... args) throws Exception {
		// The request runs as SimTree control followed by args; a nonzero exit fails the test, and
		// the answer is stderr, where the [Remote] lines appear.
		String[] line = new String[args.length + 1];
		line[0] = "control";
		System.arraycopy(args, 0, line, 1, args.length);
		SimTreeProcess p = run(root, line);
		assertEquals(0, p.rc, p.toString());
		return p.err;
	}

	private static String finish(File root, Process simulate) throws Exception {
		// Fails if simulate has not ended within 120 seconds; the returned sim.err is the log the
		// tests search.
		assertTrue(simulate.waitFor(120, TimeUnit.SECONDS));
		return Files.readString(new File(root, "sim.err").toPath());
	}

	@Test
	void slotsListAddRemove() throws Exception {
		File root = study("helper");
		Process simulate = startSimulate(root, "6");
		String answer = control(root, "--control-command", "slots.list");
		assertTrue(answer.contains("[Remote]  Slot list\n[Remote]    Local Slot\n[Remote]      [load 0.3] [Batches 006]"), answer);
		// Two more local slots let 0.5 and 0.7 start at once, as the next list shows.
		assertTrue(control(root, "--cc", "slots.add", "--lps", "2").contains("[Remote]  2 Slots added"));
		answer = control(root, "--cc", "slots.list");
		assertTrue(answer.contains("[load 0.5] [Batches 006]") && answer.contains("[load 0.7] [Batches 006]"), answer);
		// Removal is also checked in the simulate log, once it has ended.
		assertTrue(control(root, "--cc", "slots.remove", "--lps", "1").contains("[Remote]  1 Slots removed"));
		String log = finish(root, simulate);
		assertTrue(log.contains("Control request slots.remove received"), log);
		// The FINISH request that ends the control server is not a request error.
		assertFalse(log.contains("FINISH"), log);
	}

	@Test
	void workingSetListRemoveAdd() throws Exception {
		File root = study("helper");
		Process simulate = startSimulate(root, "15");
		String answer = control(root, "--cc", "ws.list-waiting");
		assertTrue(answer.contains("[Remote]    Waiting\n[Remote]      [load 0.5] [Batches 015]\n[Remote]      [load 0.7] [Batches 015]"), answer);
		// Both waiting loads are removed, then only 0.7 is put back, so 0.5 never runs.
		answer = control(root, "--cc", "ws.remove", "--sp", "load", "0.5", "0.7", "--batches", "15");
		assertTrue(answer.contains("The following work items were removed"), answer);
		answer = control(root, "--cc", "ws.add", "--sp", "load", "0.7", "--batches", "15");
		assertTrue(answer.contains("The following work items were added\n[Remote]      [load 0.7] [Batches 015]"), answer);
		finish(root, simulate);
		// Runs of blanks, dashes and E, B or W before a digit collapse to one dash, and F- turns
		// back into F; the expected text has F before 0.3 and 0.7 and a bare dash before the
		// removed 0.5.
		assertEquals("F0.3;-0.5;F0.7;", run(root, "list", "--pf", "%%content%%%%value%%;").out.replaceAll("[ \\-EBW]+(?=[0-9])", "-")
				.replace("F-", "F").replace("\n", ""));
	}

	@Test
	void processesListAndKill() throws Exception {
		File root = study("helper");
		Process simulate = startSimulate(root, "30");
		String answer = control(root, "--cc", "procs.list");
		assertTrue(answer.contains("[Remote]  Process list\n[Remote]    [load 0.3] [Batches 030]"), answer);
		assertTrue(answer.contains("stubs/mm1sim --parameter-file sim.par"), answer);
		// The answer is not checked; removing 0.5 and 0.7 leaves only the 0.3 run to kill.
		answer = control(root, "--cc", "ws.remove", "--sp", "load", "0.5", "0.7", "--batches", "30");
		answer = control(root, "--cc", "procs.kill", "--sp", "load", "0.3", "--batches", "30");
		assertTrue(answer.contains("Killing processes for [load 0.3] [Batches 030]"), answer);
		assertTrue(answer.contains("Sent SIGTERM to processes"), answer);
		String log = finish(root, simulate);
		// 143 is 128 plus 15, the number of SIGTERM, the exit code of a process ended by that
		// signal.
		assertTrue(log.contains("Subprocess returned 143"), log);
		assertTrue(run(root, "list").out.contains("- - - - - - - W  [load 0.3]"));
	}

	@Test
	void requestOverDbus() throws Exception {
		File root = study("dbus");
		// The script starts simulate in the background, polls control up to 40 times half a second
		// apart, keeps the first answer naming a load, then waits for simulate.
		Files.writeString(new File(root, "both.sh").toPath(), "SimTree simulate --sb " + SimulateTest.SIM + " --lps 1 --batches 4 2> sim.err &\n"
				+ "for i in $(seq 40); do SimTree control --cc ws.list-running > /dev/null 2> answer && grep -q 'Remote.*load' answer && break; sleep 0.5; done\n"
				+ "wait\n");
		// dbus-run-session gives the script its own session bus, shared by simulate and control.
		SimTreeProcess p = SimTreeProcess.exec(root, Map.of(), List.of("dbus-run-session", "--", "sh", "both.sh"));
		assertEquals(0, p.rc, p.toString());
		String answer = Files.readString(new File(root, "answer").toPath());
		assertTrue(answer.contains("[Remote]    Running\n[Remote]      [load 0."), answer);
	}

	@Test
	void missingHelperIsReportedOnce() throws Exception {
		File root = study("helper");
		// With only HOME/bin before the inherited PATH, the helper start must be reported once
		// although three slots start, and all three processes must still complete.
		SimTreeProcess p = SimTreeProcess.runWith(root, Map.of("PATH", HOME + "/bin:" + System.getenv("PATH")),
				"simulate", "--sb", SimulateTest.SIM, "--lps", "3", "--batches", "1");
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// exact number of occurrences.
		assertEquals(1, p.err.split("Starting command simtree_helper:", -1).length - 1, p.err);
		assertTrue(p.err.contains("Completed  3 processes"), p.err);
	}

	@Test
	void requestReachesAHelperThatReadsToEndOfInput() throws Exception {
		CommandOutputHandler answer = new CommandOutputHandler(true, false, null, false);
		CommandRunner runner = new CommandRunner(tmp.toString(), new SimTreeContext());
		// cat echoes its input and ends only at end of input, so the timeout fails the test if the
		// runner never closes stdin after writing the request.
		runner.setStdinContent(new Strings("slots.list"));
		assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> runner.run(new String[] {"cat"}, answer, CommandOutputHandler.simpleCommandOutputHandler));
		assertEquals(List.of("slots.list"), answer.getStringList());
	}

	@Test
	void noServerAndMalformedRequests() throws Exception {
		File root = study("helper");
		// No simulate is running, so this request finds no server; the later ones check an unknown
		// method, a missing object and a method not allowed for its object.
		SimTreeProcess p = run(root, "control", "--cc", "slots.list");
		assertTrue(p.err.contains("Cannot connect, is a SimTree parent process running on this host?"), p.err);
		p = run(root, "control", "--cc", "slots.bogus");
		assertTrue(p.err.contains("Unknown control method bogus"), p.err);
		p = run(root, "control", "--cc", "slots");
		assertTrue(p.err.contains("Missing control object in request slots"), p.err);
		p = run(root, "control", "--cc", "ws.kill");
		assertTrue(p.err.contains("Method kill not allowed for object ws"), p.err);
	}
}
