package ikr.simtree.vfs.results.node;

import ikr.simtree.base.FileOPs;

/**
 * File name base to be packed and packed file name.
 * Represents a result file which may exist in packed form only. For such files,
 * the base name always ends with .log, e.g.
 * <ul>
 * <li><code>absFileNameBase</code> = <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log</code>
 * <li>result file: <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log</code>
 * <li>packed file: <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log.gz</code> or 
 *     <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log.lzma</code>.
 * </ul>
 */
public class PackedFile {
	/** file name extension for results file, compressed with gzip */
	private static final String FNAME_EXT_GZ = ".gz";
	/** file name extension for results file, compressed with bzip2 */
	private static final String FNAME_EXT_BZ2 = ".bz2";
	/** file name extension for results file, compressed with lzma */
	private static final String FNAME_EXT_LZMA = ".lzma";

	/** absolute file name base of the result file, without packing extension */
	private final String absFileNameBase;
	
	/**
	 * Constructor.
	 * @param absFileNameBase base name of the packed file, must end with .log
	 */
	protected PackedFile(String absFileNameBase) {
		// Packing extensions are appended to this base, so it must already end with ".log".
		// removeResultFile adds ".log" before passing the name, while removeFinalResultsFile
		// passes "FinalResults.log".
		this.absFileNameBase = absFileNameBase;
	}
	
	/**
	 * Remove results files i.e. one or several files of the form
	 * <ul>
	 * <li><code>absFileNameBase</code> = <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log</code>
	 * <li>result file: <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log</code>
	 * <li>packed file: <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log.gz</code> or 
	 *     <code>Results/xxx/001/Replication1/statistics.Q.EventArrivals[0].log.lzma</code>.
	 * </ul>
	 */
	protected void remove() {
		// All four variants are targeted because a result may exist in several compressions at
		// once, as getPackedOrUnpackedFile warns about.
		FileOPs.rmFile(absFileNameBase);
		FileOPs.rmFile(absFileNameBase+FNAME_EXT_GZ);
		FileOPs.rmFile(absFileNameBase+FNAME_EXT_BZ2);
		FileOPs.rmFile(absFileNameBase+FNAME_EXT_LZMA);
	}
}
