/*
 * Checks the result commands query, eval and dump, and the separate STResultPrinter, on result
 * files written straight into a prepared study tree. Most tests use the tree from
 * SimTreeProcess.batchStudy, whose final mean at each node is load plus n and whose two batches
 * lie 0.25 below and above it, with Max ten times the mean. The expected numbers in the assertions
 * follow from those rules. dropStudy builds a second layout with one node and two Seed directories
 * instead. The tests also check the error messages for wrong option combinations, bad column
 * definitions, unknown writer classes and unreadable file names.
 */
package ikr.simtree;

import static ikr.simtree.SimTreeProcess.HOME;
import static ikr.simtree.SimTreeProcess.prepared;
import static ikr.simtree.SimTreeProcess.result;
import static ikr.simtree.SimTreeProcess.run;
import static ikr.simtree.SimTreeProcess.runWith;
import static ikr.simtree.SimTreeProcess.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** query, eval, dump and the standalone printer on result files placed into a study tree. */
class ResultsTest {

	@TempDir
	Path tmp;

	/**
	 * Builds one node, load 0.5, with two replications in Seed01 and Seed02 whose Max values are 3
	 * and 4, so selecting drop 2 must yield 4.0.
	 */
	private File dropStudy() throws Exception {
		File root = prepared(tmp);
		assertEquals(0, run(root, "add", "--sp", "load", "float", "0.5").rc);
		write(root, "ParaF__load__0.5/Seed01/Drop.log", result(1.25, 3));
		write(root, "ParaF__load__0.5/Seed02/Drop.log", result(1.75, 4));
		return root;
	}

	@Test
	void queryFinalResultsAndOneBatch() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// Only n 2 is selected, so both load nodes match, and the header of the load 0.7 node
		// names the final results it read, whose mean is 0.7 + 2 = 2.7.
		SimTreeProcess p = run(root, "query", "--rp", "wait", "Queue:Waiting:Mean", "--sp", "n", "2");
		assertEquals(0, p.rc, p.toString());
		assertTrue(p.err.contains("[load 0.7] [n 2] (FinalResults)"), p.err);
		assertTrue(p.out.contains("2.7"), p.out);
		// Batch 2 of load 0.5, n 1 holds 1.5 + 0.25 = 1.75; the final value 1.5 must not appear
		// because a batch list replaces the final results.
		p = run(root, "query", "--rp", "wait", "Queue:Waiting:Mean", "--sp", "load", "0.5", "--sp", "n", "1", "--batches", "[2]");
		assertTrue(p.out.contains("1.75"), p.toString());
		assertFalse(p.out.contains("1.5"), p.out);
		// a refers to b, b to c and c back to b, so expanding the result path references can never
		// end and is refused.
		p = run(root, "query", "--rp", "a", "%b%", "--rp", "b", "%c%", "--rp", "c", "%b%");
		assertTrue(p.err.contains("Recursive expansion not possible"), p.err);
	}

	@Test
	void queryOneDrop() throws Exception {
		File root = dropStudy();
		SimTreeProcess p = run(root, "query", "--rp", "max", "Queue:Waiting:Max", "--drops", "[2]");
		assertEquals(0, p.rc, p.toString());
		assertTrue(p.out.contains("4.0"), p.out);
	}

	@Test
	void resultDefinitionMustFitTheSimulationMethod() throws Exception {
		File root = dropStudy();
		// For the replication layout built by dropStudy, a batch count is rejected and the message
		// names the simulation method.
		SimTreeProcess p = run(root, "query", "--rp", "m", "Queue:Waiting:Mean", "--batches", "1");
		assertTrue(p.err.contains("Invalid option --batches for simulation method IndependentReplication"), p.err);
		// Giving batches and drops together is reported as a conflict between the two options.
		p = run(root, "query", "--rp", "m", "Queue:Waiting:Mean", "--batches", "1", "--drops", "1");
		assertTrue(p.err.contains("Option conflicts with given option"), p.err);
		File fresh = SimulateTest.study(Files.createDirectory(tmp.resolve("fresh")), "0.5");
		// A list such as [1,2] selects existing results for query and dump, but simulate needs a
		// plain count of results to produce.
		p = run(fresh, "simulate", "--sb", SimulateTest.SIM, "--lps", "1", "--batches", "[1,2]");
		assertTrue(p.err.contains("For simulate, lists are not allowed to specify the number of results"), p.err);
	}

	@Test
	void evalFlatTable() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// Column definitions may be given in any order on the command line; column 0 is load and
		// column 1 the mean, so load 0.5 with n 1 gives the row "0.5 1.5".
		SimTreeProcess p = run(root, "eval", "--cd", "1", "rp", "Queue:Waiting:Mean", "--cd", "0", "sp", "load", "--sp", "n", "1");
		assertEquals(0, p.rc, p.toString());
		assertTrue(p.err.contains("load Queue:Waiting:Mean"), p.err);
		assertTrue(p.out.contains("0.5 1.5 \n") && p.out.contains("0.7 1.7 \n"), p.out);
		// Columns 0 and 2 without a column 1 leave a gap, which is rejected.
		p = run(root, "eval", "--cd", "0", "sp", "load", "--cd", "2", "rp", "Queue:Waiting:Mean");
		assertTrue(p.err.contains("Invalid column definitions, must start with 0 and be consecutive"), p.err);
	}

	@Test
	void evalFamilyTables() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// The family writer splits the table by column 2 (n), so the n 1 table with row "0.7 1.7"
		// is printed before the n 2 table with row "0.5 2.5".
		SimTreeProcess p = run(root, "eval", "--cd", "0", "sp", "load", "--cd", "1", "rp", "Queue:Waiting:Mean",
				"--cd", "2", "sp", "n", "--graph-writer", "family", "2");
		assertEquals(0, p.rc, p.toString());
		String out = p.out;
		assertTrue(out.indexOf("0.7 1.7") < out.indexOf("0.5 2.5"), out);
		assertTrue(p.err.indexOf("[n 1]") < p.err.indexOf("[n 2]"), p.err);
	}

	@Test
	void evalExternalGraphWriter() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// SIMTREE_CLASSPATH puts the test classes on the launcher's classpath so the writer class
		// can be loaded; for load 0.7 the Max values are 10 × 1.7 = 17.0 and 10 × 2.7 = 27.0.
		SimTreeProcess p = runWith(root, Map.of("SIMTREE_CLASSPATH", HOME + "/target/test-classes"),
				"eval", "--cd", "0", "sp", "n", "--cd", "1", "rp", "Queue:Waiting:Max", "--sp", "load", "0.7",
				"--gw", "external", "ikr.simtree.ColumnPrintingGraphWriter");
		assertEquals(0, p.rc, p.toString());
		assertTrue(p.out.contains("arguments ikr.simtree.ColumnPrintingGraphWriter"), p.out);
		assertTrue(p.out.contains("n 1 2"), p.out);
		assertTrue(p.out.contains("Queue:Waiting:Max 17.0 27.0"), p.out);
		p = run(root, "eval", "--cd", "0", "sp", "n", "--gw", "external", "no.such.Writer");
		assertTrue(p.err.contains("External graph writer no.such.Writer not found"), p.err);
	}

	@Test
	void dumpWholeAndPartsOfResults() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		SimTreeProcess p = run(root, "dump", "--sp", "load", "0.5", "--sp", "n", "1");
		assertEquals(0, p.rc, p.toString());
		// The full dump lists every leaf with its type; the histogram fraction is 0.75 in every
		// file written by result().
		assertTrue(p.out.contains("Queue:Waiting:Mean = 1.5 (double)"), p.out);
		assertTrue(p.out.contains("Queue:Histogram:0:Fraction = 0.75 (double)"), p.out);
		// Restricting to Queue:Histogram with depth 3 prints the array item path on its own line
		// and leaves out the Waiting branch.
		p = run(root, "dump", "--sp", "load", "0.5", "--sp", "n", "1", "--rp", "h", "Queue:Histogram", "--max-depth", "3");
		assertTrue(p.out.contains("Queue:Histogram:0\n"), p.out);
		assertFalse(p.out.contains("Waiting"), p.out);
		// Batch 1 of load 0.7, n 2 holds 2.7 − 0.25 = 2.45.
		p = run(root, "dump", "--sp", "load", "0.7", "--sp", "n", "2", "--batches", "[1]");
		assertTrue(p.err.contains("[load 0.7] [n 2] [Batches 001]"), p.err);
		assertTrue(p.out.contains("Queue:Waiting:Mean = 2.45 (double)"), p.out);
		// Without a node selection, a count of two batches covers several results, and dump
		// accepts only one.
		p = run(root, "dump", "--batches", "2");
		assertTrue(p.err.contains("Cannot dump more than one result"), p.err);
	}

	@Test
	void standaloneResultPrinter() throws Exception {
		File root = SimTreeProcess.batchStudy(tmp);
		// Final results of load 0.5, n 2 give mean 2.5 and Max 25.0, which the exact output
		// comparison below relies on.
		String file = root + "/Results/ParaF__load__0.5/ParaI__n__2/FinalResults.log";
		// The printer is started with plain java from the built classes and libraries, so the
		// launcher and its PATH play no part here.
		SimTreeProcess p = SimTreeProcess.exec(tmp.toFile(), Map.of(), java.util.List.of("java", "-cp",
				HOME + "/target/classes:" + HOME + "/target/lib/*", "ikr.simtree.STResultPrinter",
				"--result-file-name", file, "--result-path", "w", "Queue:Waiting", "--max-depth", "3", "--verbose"));
		assertEquals(0, p.rc, p.toString());
		assertTrue(p.err.contains("Parsing " + file), p.err);
		assertEquals("Queue:Waiting\nQueue:Waiting:Mean = 2.5 (double)\nQueue:Waiting:Max = 25.0 (double)\n", p.out);
	}

	@Test
	void standaloneResultPrinterUsageAndBadFiles() throws Exception {
		// SIMTREE_MAIN makes the launcher start the printer class instead of SimTree; with no file
		// name it prints its usage and names the required option.
		Map<String, String> printer = Map.of("SIMTREE_MAIN", "ikr.simtree.STResultPrinter");
		SimTreeProcess p = runWith(tmp.toFile(), printer, "--verbose");
		assertTrue(p.out.contains("--result-file-name, --rfn"), p.out);
		assertTrue(p.err.contains("of which --result-file-name is required"), p.err);
		// The content is valid result XML, yet the file is refused because the name ends in .txt.
		Files.writeString(tmp.resolve("results.txt"), result(1, 2));
		p = runWith(tmp.toFile(), printer, "--rfn", "results.txt");
		assertTrue(p.err.contains("Invalid file extension, cannot parse file results.txt"), p.err);
	}
}
