package ikr.simtree.vfs.results.node;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;

/**
 * Result file name base to be packed and packed file name.
 * Represents a result file which may exist in packed form only. For such files,
 * the base name always ends with .log, e.g.
 * <ul>
 * <li><code>absFileNameBase</code> = <code>West-EventQueue-Lam20-...EventArrivals[0].log</code>
 * <li>result file: <code>West-EventQueue-Lam20-...-EventArrivals[0].log</code>
 * <li>packed file: <code>West-EventQueue-Lam20-...-EventArrivals[0].log.gz</code> or 
 *     <code>West-EventQueue-Lam20-...-EventArrivals[0].log.lzma</code> etc.
 * </ul>
 */
public class ResultFileName {
	/** file name extension for results file */
	private static final String FNAME_EXT_RESULTS = ".log";
	/** file name extension for results file, compressed with gzip */
	private static final String FNAME_EXT_GZ = ".gz";
	/** file name extension for results file, compressed with bzip2 */
	private static final String FNAME_EXT_BZ2 = ".bz2";
	/** file name extension for results file, compressed with lzma */
	private static final String FNAME_EXT_LZMA = ".lzma";
	/** relative file name of the final results file */
	private static final String FNAME_FINALRESULTS = "FinalResults.log";
	private static final String SEP = File.separator;
	
	/** absolute path name of the result file.
	 *  can be unpacked or packed
	 */
	private final String absPath;
	
	/**
	 * Constructor.
	 * @param absPath name of result file in absolute path form. 
	 *                The file can be unpacked or packed.
	 */
	public ResultFileName(String absPath) {
		this.absPath = absPath;
	}
	
	/**
	 * @return is this result file compressed with GZIP
	 */
	public boolean isGZPacked() {
		// The check is for ".log.gz", not just ".gz", so a plain "x.gz" does not count as a packed
		// result.
		return absPath.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_GZ);
	}

	/**
	 * @return is this result file compressed with LZMA
	 */
	public boolean isLZMAPacked() {
		return absPath.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_LZMA);
	}
	
	/**
	 * @return is this result file compressed with BZIP2
	 */
	public boolean isBZ2Packed() {
		return absPath.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_BZ2);
	}
	
	/**
	 * @return is this result file not compressed
	 */
	public boolean isUnPacked() {
		// A packed name ends with its compression extension, not with ".log". The four checks are
		// therefore mutually exclusive.
		return absPath.endsWith(FNAME_EXT_RESULTS);
	}

	/**
	 * @param relFileName relative file name to check
	 * @param fileNameBase base name which the file name must start with
	 * @return is the given <code>relFileName</code> a valid result file name that starts
	 *         with <code>fileNameBase</code> (without taking care if the file is packed or not)
	 */
	protected static boolean isValidResultFileName(String relFileName, String fileNameBase) {
		// Both the prefix and one of the four endings are required. Only the ending is checked, so
		// anything between them is accepted.
		if (relFileName.startsWith(fileNameBase) &&
				(relFileName.endsWith(FNAME_EXT_RESULTS) || 
				relFileName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_GZ)||
				relFileName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_BZ2)||
				relFileName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_LZMA))) 
			return true;
		return false;
	}

	/**
	 * Remove results files i.e. one or several files of the form
	 * <ul>
	 * <li><code>fileNameBase</code> = <code>West-EventQueue-Lam20-...-EventArrivals[0]</code>
	 * <li>result file: <code>West-EventQueue-Lam20-...-EventArrivals[0].log</code>
	 * <li>packed file: <code>West-EventQueue-Lam20-...-EventArrivals[0].log.gz</code> or 
	 *     <code>West-EventQueue-Lam20-...-EventArrivals[0].log.lzma</code>.
	 * </ul>
	 * @see #findResultFile(String, String)
	 */
	protected static void removeResultFile(String absFileNameBase) {
		// Callers pass the base without any extension, and ".log" is added here because PackedFile
		// expects a base ending in ".log".
		final PackedFile pf = new PackedFile(absFileNameBase+FNAME_EXT_RESULTS);
		pf.remove();
	}
	
	/**
	 * Return an existing Result File, or null if it does not exist.
	 * Transient files are not detected, they have a different name.
	 * @param absResultFileName absolute name of the unpacked result file, ending with .log
	 * @return File with the results if found, detect packing variant,
	 *         printing warning if a file exist with more than one packing variant.       
	 */
	private static File getPackedOrUnpackedFile(String absResultFileName, SimTreeContext sc) {
		// The preference order is bz2, then gz, then lzma, then unpacked. If "x.log" and
		// "x.log.gz" both exist, the gz file is returned with a warning. If none exists, null is
		// returned.
		assert absResultFileName.endsWith(FNAME_EXT_RESULTS);
		final File fPackedGZ = new File(absResultFileName+FNAME_EXT_GZ);
		final File fPackedBZ2 = new File(absResultFileName+FNAME_EXT_BZ2);
		final File fPackedLZMA = new File(absResultFileName+FNAME_EXT_LZMA);
		final File fUnpacked = new File(absResultFileName);
		File ret = null;
		if (FileOPs.existsFile(fPackedBZ2)) {
			ret = fPackedBZ2;
			if (FileOPs.existsFile(fUnpacked) || 
					FileOPs.existsFile(fPackedGZ) ||
					FileOPs.existsFile(fPackedLZMA)) {
				Message.warning(StudyRootVFS.reduceName(absResultFileName)+" exists with different compression, using bz2", sc);
			}	
		} else if (FileOPs.existsFile(fPackedGZ)) {
			ret = fPackedGZ;
			if (FileOPs.existsFile(fUnpacked) || 
					FileOPs.existsFile(fPackedLZMA)) {
				Message.warning(StudyRootVFS.reduceName(absResultFileName)+" exists with different compression, using gz", sc);
			}
		} else if (FileOPs.existsFile(fPackedLZMA)) {
			ret = fPackedLZMA;
			if (FileOPs.existsFile(fUnpacked)) {
				Message.warning(StudyRootVFS.reduceName(absResultFileName)+" exists with different compression, using lzma", sc);
			}
		} else if (FileOPs.existsFile(fUnpacked)) {
			ret = fUnpacked;
		} 
		
		return ret;
	}

	/**
	 * Return a relative name from an entry found in a directory listing, removing the last
	 * part starting with ".log*".
	 * Take only valid extensions of the form:
	 * <ul>
	 * <li>absFileNameBase.log
	 * <li>absFileNameBase.log.gz
	 * <li>absFileNameBase.log.bz2
	 * <li>absFileNameBase.log.lzma
	 * </ul>
	 * If the directory entry name does not fulfill this, return null.
	 * @param fullName as taken from a directory listing
	 * @return relative name without extension, or null
	 */
	protected static String getResultFilenameWithoutExtension(String fullName) {
		// The name is cut at the first ".log", even one inside a longer word, e.g. "a.logger.log"
		// gives "a".
		int index = fullName.indexOf(FNAME_EXT_RESULTS);
		if (index == -1)
			return null;
		if (!(
				fullName.endsWith(FNAME_EXT_RESULTS) ||
				fullName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_GZ) || 
				fullName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_BZ2) ||
				fullName.endsWith(FNAME_EXT_RESULTS+FNAME_EXT_LZMA) 
			))
			return null;
		String ret = fullName.substring(0,index);
		// A name starting with ".log", such as ".log.gz", yields null rather than an empty base.
		if (ret.length() == 0)
			return null;
		return ret;
	}
	
	/**
	 * 
	 * @return file name extension for new result files
	 */
	protected static String getResultFileExtensionForNewFiles() {
		return FNAME_EXT_RESULTS;
	}
	
	/**
	 * 
	 * @return final result file relative path for new result files
	 *      the caller must only verify that directory above the result file can hold it
	 *      according to the rules for result file placement/existence
	 */
	protected static String getFinalResultRelFileNameForNewFiles() {
		return FNAME_FINALRESULTS;
	}
	
	/**
	 * Return an existing final results file FinalResults.log, packed or unpacked,
	 * in the given directory, or null if it does not exist.
	 */
	protected static File getFinalResultFile(String absDirName, SimTreeContext sc) {
		// The file name already ends in ".log", which satisfies the assertion in
		// getPackedOrUnpackedFile.
		String absFileNameBase = absDirName+SEP+FNAME_FINALRESULTS;
		return getPackedOrUnpackedFile(absFileNameBase, sc);
	}

	/**
	 * Remove results files FinalResults.log[compressed] for the given
	 * absolute directory.
	 * @param absDirName absolute directory name (where file is located)
	 */
	protected static void removeFinalResultsFile(String absDirName) {
		// Unlike removeResultFile, this base already includes ".log", so no extension is added.
		final String absFileNameBase = absDirName+SEP+FNAME_FINALRESULTS;
		final PackedFile pf = new PackedFile(absFileNameBase);
		pf.remove();
	}

	/**
	 * Scan a given batch statistics directory to find a file beginning with <code>fnameStart</code>.
	 * The file must have a valid result filename and can be packed or not.
	 * @param absBaseDir an existing directory
	 * @param fnameStart start of the file name to search for
	 * @return relative File name without path (= directory), or null if not found.
	 * @throws SimTreeException
	 * @see #isValidResultFileName(String, String)
	 * @see #removeResultFile(String)
	 */
	protected static String findResultFile(String absBaseDir, String fnameStart) throws SimTreeException {
		final File dir = new File(absBaseDir);
		assert dir.isDirectory();
		// More than one match is caught only by the assertion. With assertions disabled, the last
		// match in listing order is returned.
		final String[] dirContent = FileOPs.listDir(absBaseDir);
		String ret = null; 
		for (String dirEntry: dirContent) {
			if (isValidResultFileName(dirEntry, fnameStart)) {
				assert ret == null;
				ret = dirEntry;
			}
		}
		return ret;
	}
	
}
