/*
 * Runs simulate and collect end to end through the launcher with the simulation program in
 * stubs/mm1sim, then inspects the files written below Results and the per-node flag strings
 * printed by list. Each test builds its own study with study(), edits MetaData/simtree.properties
 * through setProperty() to switch compression, deletion or notification, and runs the commands in
 * sequence. They cover batch and seed runs with later collect, skipping of existing or locked
 * results, failing programs, and remote slots reached through a test ssh script on PATH.
 */
package ikr.simtree;

import static ikr.simtree.SimTreeProcess.HOME;
import static ikr.simtree.SimTreeProcess.prepared;
import static ikr.simtree.SimTreeProcess.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** simulate and collect through the launcher, the built-in hooks and the stand-in program. */
class SimulateTest {

	/**
	 * Absolute path, so the launcher finds the program whatever directory a test runs in.
	 */
	static final String SIM = HOME + "/stubs/mm1sim";

	@TempDir
	Path tmp;

	/** A prepared study with a template and the given values of load. */
	static File study(Path dir, String... loads) throws Exception {
		// Prepares the root, replaces the parameter template so each node's sim.par gets its load
		// value, and adds load as a float parameter with the given values.
		File root = prepared(dir);
		Files.writeString(new File(root, "MetaData/sim.par.template").toPath(), "load = %%load%%\ncustomers = 200\n");
		// Four fixed words "add --sp load float" come first, then the values, so study(dir, "0.5",
		// "0.7") runs add with six arguments.
		String[] args = new String[4 + loads.length];
		args[0] = "add";
		args[1] = "--sp";
		args[2] = "load";
		args[3] = "float";
		System.arraycopy(loads, 0, args, 4, loads.length);
		assertEquals(0, run(root, args).rc);
		return root;
	}

	/**
	 * Rewrites the line "key = value" in the properties file; multiline mode lets ^ and $ match
	 * each line, and the dots in the key are escaped so they match only themselves.
	 */
	static void setProperty(File root, String key, String value) throws Exception {
		Path props = new File(root, "MetaData/simtree.properties").toPath();
		// A key without such a line leaves the file unchanged, so only keys already written by
		// prepare can be set.
		Files.writeString(props, Files.readString(props).replaceAll("(?m)^" + key.replace(".", "\\.") + " = .*$", key + " = " + value));
	}

	private static String listFlags(File root) throws Exception {
		// Prints each node's flag column followed by its value and a semicolon, giving strings
		// like "F - - B - - - - 0.5;" that the tests compare exactly.
		return run(root, "list", "--pf", "%%content%%%%value%%;").out;
	}

	@Test
	void simulateDefaultBatchesWithAttributesAndFilter() throws Exception {
		File root = study(tmp, "0.5", "0.7");
		// The template now also uses %%n%% and %%out%%, which are filled from the attributes file
		// section matching each load value.
		Files.writeString(new File(root, "MetaData/sim.par.template").toPath(), "load = %%load%%\ncustomers = %%n%%\nout = %%out%%\n");
		Files.writeString(new File(root, "MetaData/sim.par.attributes").toPath(),
				"[load,0.5]\nn = 100\nout = $HOME/a\n[load,0.7]\nn = 300\nout = run$1\n");
		// Only these two result paths are kept in the stored files, so the dump below shows
		// Customers but no Max.
		Files.writeString(new File(root, "keep").toPath(), "Queue:Waiting:Mean\nQueue:Customers\n");
		SimTreeProcess p = run(root, "simulate", "--sb", SIM, "--lps", "2", "--batches", "3", "--filter-file", "keep");
		assertEquals(0, p.rc, p.toString());
		// Three batches produce Batch03.log.bz2 below Batches, and the lock file is gone after the
		// run.
		assertEquals("F - - B - - - - 0.5;\nF - - B - - - - 0.7;\n", listFlags(root));
		File node = new File(root, "Results/ParaF__load__0.7");
		assertTrue(new File(node, "Batches/Batch03.log.bz2").isFile());
		// The attribute value run$1 reaches sim.par unchanged, with no variable expansion.
		assertTrue(Files.readString(new File(node, "sim.par").toPath()).contains("customers = 300\nout = run$1\n"));
		assertFalse(new File(node, "simtree.lock").exists());
		p = run(root, "dump", "--sp", "load", "0.7");
		assertTrue(p.out.contains("Queue:Customers = 300 (double)"), p.out);
		assertFalse(p.out.contains("Max"), p.out);
		// Results that exist are not simulated again.
		p = run(root, "simulate", "--sb", SIM, "--lps", "1", "--batches", "3");
		// Asking again for the same three batches finds them present and skips the node.
		assertTrue(p.err.contains("Skipping [load 0.5], Batches 003 (Required results exists)"), p.err);
	}

	@Test
	void seededBatchesThenCollect() throws Exception {
		File root = study(tmp, "0.5");
		// The run writes per-seed exports such as Seed02/Exports/Batch02.log.bz2 but no final
		// results, so the flags show R without F until collect runs.
		assertEquals(0, run(root, "simulate", "--sb", SIM, "--lps", "2", "--batches", "[1-2]:2").rc);
		File node = new File(root, "Results/ParaF__load__0.5");
		assertTrue(new File(node, "Seed02/Exports/Batch02.log.bz2").isFile());
		assertEquals("- - - - - R - - 0.5;\n", listFlags(root));
		SimTreeProcess p = run(root, "collect", "--sb", SIM, "--lps", "1");
		assertEquals(0, p.rc, p.toString());
		assertEquals("F - - - - R - - 0.5;\n", listFlags(root));
		// The template fixes customers at 200, so the collected final results report 200
		// customers.
		assertTrue(run(root, "query", "--rp", "n", "Queue:Customers").out.contains("200"));
		// A second collect finds the final results.
		p = run(root, "collect", "--sb", SIM, "--lps", "1");
		assertTrue(p.err.contains("(final results file exists)"), p.err);
	}

	@Test
	void dropsThenCollectDeletingExports() throws Exception {
		File root = study(tmp, "0.5");
		// With compression method 1 the files end in .gz, and the export files are to be deleted
		// once collect has merged them.
		setProperty(root, "st.i.compression_method.1", "1");
		setProperty(root, "st.b.delete_export_result_files_after_collect.1", "true");
		assertEquals(0, run(root, "simulate", "--sb", SIM, "--lps", "2", "--drops", "2").rc);
		File node = new File(root, "Results/ParaF__load__0.5");
		assertTrue(new File(node, "Seed01/Export.log.gz").isFile());
		// After a drop run the same node refuses a batch run, so the launcher exits with a nonzero
		// code.
		assertNotEquals(0, run(root, "simulate", "--sb", SIM, "--lps", "1", "--batches", "2").rc);
		assertEquals(0, run(root, "collect", "--sb", SIM, "--lps", "1").rc);
		assertTrue(new File(node, "FinalResults.log.gz").isFile());
		// Collect wrote FinalResults.log.gz and then removed the Seed01 export as requested.
		assertFalse(new File(node, "Seed01/Export.log.gz").exists());
		assertTrue(run(root, "dump").out.contains("Queue:Load = 0.5 (double)"));
	}

	@Test
	void programCompressesWhenAskedAndPropertiesAreExclusive() throws Exception {
		File root = study(tmp, "0.5");
		setProperty(root, "st.b.compress_result_files_by_simlib.1", "true");
		SimTreeProcess p = run(root, "list");
		// With compression by the program switched on while compression by SimTree is still on,
		// every command reports the two properties as inconsistent.
		assertTrue(p.err.contains("Inconsistent properties st.b.compress_result_files_by_simlib.1"), p.err);
		setProperty(root, "st.b.compress_result_files_by_simtree.1", "false");
		// Turning SimTree's compression off resolves the conflict, and method 3 makes the result
		// file end in .lzma.
		setProperty(root, "st.i.compression_method.1", "3");
		assertEquals(0, run(root, "simulate", "--sb", SIM, "--lps", "1", "--batches", "2").rc);
		assertTrue(new File(root, "Results/ParaF__load__0.5/FinalResults.log.lzma").isFile());
		assertTrue(run(root, "dump", "--rp", "m", "Queue:Waiting").out.contains("Queue:Waiting:Mean = "));
	}

	@Test
	void conditionNotifierReportsStartAndFinish() throws Exception {
		File root = study(tmp, "0.5");
		setProperty(root, "st.b.notify_parent_condition.1", "true");
		setProperty(root, "st.b.notify_simulation_condition.1", "true");
		assertEquals(0, run(root, "simulate", "--sb", SIM, "--lps", "1", "--batches", "1").rc);
		// Both notifier properties make the launcher append start and finish events of the parent
		// command and of each simulation to this log.
		String log = Files.readString(new File(root, "Temp/condition-notifier.log").toPath());
		assertTrue(log.contains("SIMTREE_PARENT_STARTED command=[simulate]"), log);
		assertTrue(log.contains("SIMULATION_FINISHED command=[SimTree exec] status=[return code 0] parameters=[[load 0.5]]"), log);
		assertTrue(log.contains("SIMTREE_PARENT_FINISHED command=[simulate] status=[0 Errors, 0 Warnings]"), log);
	}

	@Test
	void failingProgramIsReportedAndUnlocked() throws Exception {
		File root = study(tmp, "0.5");
		// The template asks the program to fail with code 3; simulate must return that code,
		// report it and still remove the node's lock.
		Files.writeString(new File(root, "MetaData/sim.par.template").toPath(), "load = %%load%%\nfail = 3\n");
		SimTreeProcess p = run(root, "simulate", "--sb", SIM, "--lps", "1", "--batches", "2");
		assertEquals(3, p.rc, p.toString());
		assertTrue(p.err.contains("Subprocess returned 3"), p.err);
		assertTrue(p.err.contains("Simulation failed on request of parameter fail"), p.err);
		assertFalse(new File(root, "Results/ParaF__load__0.5/simtree.lock").exists());
	}

	@Test
	void remoteSlotsRunThroughSshAndAFailingHostIsDropped() throws Exception {
		// Two nodes are used so that two remote slots each get one node to run.
		File root = study(tmp, "0.5", "0.7");
		// A test double for ssh on PATH: it runs the command on this host, which shares the study
		// root, and fails as ssh itself does (255) for the host "unreachable".
		File bin = new File(root, "bin");
		bin.mkdir();
		Path ssh = new File(bin, "ssh").toPath();
		// The script drops each "-o value" pair, takes the next word as host, logs it, exits 255
		// for the host unreachable and otherwise runs the remaining words as a shell command.
		Files.writeString(ssh, "#!/bin/sh\nwhile [ \"$1\" = -o ]; do shift 2; done\nhost=$1; shift\n"
				+ "echo \"$host\" >> \"$(dirname \"$0\")/ssh.log\"\n[ \"$host\" = unreachable ] && exit 255\nexec sh -c \"$*\"\n");
		ssh.toFile().setExecutable(true);
		// bin is put in front of the usual PATH so the launcher finds this ssh before any other.
		java.util.Map<String, String> env = java.util.Map.of("PATH", bin + ":" + SimTreeProcess.PATH);
		SimTreeProcess p = SimTreeProcess.runWith(root, env, "simulate", "--sb", SIM, "--rps", "otherhost", "2", "--batches", "2");
		assertEquals(0, p.rc, p.toString());
		assertEquals("F - - B - - - - 0.5;\nF - - B - - - - 0.7;\n", listFlags(root));
		// Two slots on otherhost ran one node each, so the log starts with the host twice.
		assertTrue(Files.readString(new File(bin, "ssh.log").toPath()).startsWith("otherhost\notherhost\n"));
		// Results are cleaned so the second run has work to do again.
		run(root, "clean", "--fav");
		// The unreachable slot is removed after its failure and the local slot carries on, so at
		// least one node ends with final results and batches.
		p = SimTreeProcess.runWith(root, env, "simulate", "--sb", SIM, "--rps", "unreachable", "1", "--lps", "1", "--batches", "2");
		assertTrue(p.err.contains("Calling the remote command failed, removing the failing slot on host unreachable"), p.err);
		assertTrue(listFlags(root).contains("F - - B - - - - "), listFlags(root));
	}

	@Test
	void lockedNodeIsSkipped() throws Exception {
		File root = study(tmp, "0.5", "0.7");
		// An empty lock file is enough for simulate to skip the node; list then shows L and no F
		// for it while load 0.5 completes.
		Files.writeString(new File(root, "Results/ParaF__load__0.7/simtree.lock").toPath(), "");
		SimTreeProcess p = run(root, "simulate", "--sb", SIM, "--lps", "2", "--batches", "1");
		assertTrue(p.err.contains("Skipping [load 0.7], Batches 001 (Result directory is locked)"), p.err);
		assertEquals("F - - B - - - - 0.5;\n- - L - - - - - 0.7;\n", listFlags(root));
	}
}
