package ikr.simtree;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SimTree launcher (bin/SimTree) as a user does, in a subprocess with bin/ and stubs/ on
 * PATH, and keeps its exit code and output.
 */
public class SimTreeProcess {

	public static final File HOME = new File(System.getProperty("user.dir")).getAbsoluteFile();
	public static final String PATH = HOME + "/bin:" + HOME + "/stubs:" + System.getenv("PATH");

	public final int rc;
	public final String out;
	public final String err;

	private SimTreeProcess(int rc, String out, String err) {
		this.rc = rc;
		this.out = out;
		this.err = err;
	}

	/** Runs SimTree with the given arguments in dir. */
	public static SimTreeProcess run(File dir, String... args) throws Exception {
		return runWith(dir, Map.of(), args);
	}

	/** Runs SimTree with extra environment variables. */
	public static SimTreeProcess runWith(File dir, Map<String, String> env, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(HOME + "/bin/SimTree");
		cmd.addAll(Arrays.asList(args));
		return exec(dir, env, cmd);
	}

	/** Runs any command line with bin/ and stubs/ on PATH. */
	public static SimTreeProcess exec(File dir, Map<String, String> env, List<String> cmd) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir);
		pb.environment().put("PATH", PATH);
		pb.environment().remove("SIMTREE_STUDYROOT");
		pb.environment().putAll(env);
		File outFile = File.createTempFile("simtree", ".out");
		File errFile = File.createTempFile("simtree", ".err");
		pb.redirectOutput(outFile).redirectError(errFile);
		Process p = pb.start();
		if (!p.waitFor(300, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IllegalStateException("Timeout: " + cmd);
		}
		SimTreeProcess ret = new SimTreeProcess(p.exitValue(), read(outFile), read(errFile));
		outFile.delete();
		errFile.delete();
		return ret;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** A new prepared study root below parent. */
	public static File prepared(Path parent) throws Exception {
		File root = parent.toFile();
		SimTreeProcess p = run(root, "prepare");
		if (p.rc != 0) {
			throw new IllegalStateException(p.err);
		}
		return root;
	}

	/** load 0.5 and 0.7, n 1 and 2: final results with mean load+n, two default batches each. */
	public static File batchStudy(Path dir) throws Exception {
		File root = prepared(dir);
		SimTreeProcess add = run(root, "add", "--sp", "load", "float", "0.5", "0.7", "--sp", "n", "int", "1", "2");
		if (add.rc != 0) {
			throw new IllegalStateException(add.err);
		}
		for (String load : new String[] {"0.5", "0.7"}) {
			for (int n = 1; n <= 2; n++) {
				String node = "ParaF__load__" + load + "/ParaI__n__" + n + "/";
				double mean = Double.parseDouble(load) + n;
				write(root, node + "FinalResults.log", result(mean, 10 * mean));
				write(root, node + "Batches/Batch01.log", result(mean - 0.25, 1));
				write(root, node + "Batches/Batch02.log", result(mean + 0.25, 2));
			}
		}
		return root;
	}

	/** A result file as the stand-in program writes it. */
	public static String result(double mean, double max) {
		return "<?xml version=\"1.0\"?>\n<SimulationResults version=\"2\">\n"
				+ " <Node name=\"Queue\" type=\"Queue\">\n"
				+ "  <Node name=\"Waiting\" type=\"Statistic\">\n"
				+ "   <Result name=\"Mean\" value=\"" + mean + "\" type=\"double\"/>\n"
				+ "   <Result name=\"Max\" value=\"" + max + "\" type=\"double\"/>\n"
				+ "  </Node>\n"
				+ "  <Array name=\"Histogram\"><ArrayItem index=\"0\"><Result name=\"Fraction\" value=\"0.75\" type=\"double\"/></ArrayItem></Array>\n"
				+ " </Node>\n</SimulationResults>\n";
	}

	/** Writes a file below Results of the study root. */
	public static void write(File root, String name, String content) throws Exception {
		File file = new File(root, "Results/" + name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
	}

	@Override
	public String toString() {
		return "rc=" + rc + "\n--- stdout\n" + out + "\n--- stderr\n" + err;
	}
}
