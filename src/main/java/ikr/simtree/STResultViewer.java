/*
 * Entry point that runs the shared standalone parser in visual mode, in which no maximum depth
 * option is accepted.
 */
package ikr.simtree;

public class STResultViewer extends StandaloneParser {
	public static void main(String[] args) {
		System.err.println("IKR SimTree ResultViewer Version 2.7.0beta16 (C) 2012-2014 University of Stuttgart, IKR");
		parse(args, "STResultViewer", true);
	}
}
