/*
 * Entry point that prints a result file's content by running the shared standalone parser in
 * non-visual mode.
 */
package ikr.simtree;

public class STResultPrinter extends StandaloneParser {
	public static void main(String[] args) {
		System.err.println("IKR SimTree ResultPrinter Version 2.7.0beta16 (C) 2012-2014 University of Stuttgart, IKR");
		parse(args, "STResultPrinter", false);
	}
}
