package ikr.simtree.vfs.results.node;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Integers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Entries in a directory which are of the form
 * either baseName[i] or baseName[i].log[extension] where i
 * is an integer. The entry may contain a file name extension 
 * (for log files), so we store the entry name without the extension in 
 * {@link NumberedDirEntry#baseName} and the full name (after getting the directory listing
 *  of a directory) in {@link NumberedDirEntry#fullName}.
 */
public class NumberedDirEntries extends ArrayList<NumberedDirEntry> {
	private static final String SEP = File.separator;

	/**
	 * Collect and sort entries found in the given directory, pick those which
	 * have the given baseName as prefix.
	 * Also build the integer part the entry ends with, it will be added to
	 * the baseName. Checks consistency of numbers, i.e. using the same number
	 * twice will produce a warning but not lead to a SimTreeException() because
	 * we may have concurrently running other simulations which may write another
	 * temporary entries that will be deleted later.
	 * For files, the collected entries are stored with the result file name
	 * extension removed.
	 * @param absBaseDirName absolute directory where to search, e.g. Results/xxx/yyy
	 * @param baseName baseName of the entries we search for, e.g. "Replication"
	 * @param findDirs search only for directories or only for files.
	 * @param sc SimTreeContext
	 * @throws SimTreeException
	 */
	protected NumberedDirEntries(final String absBaseDirName, final String baseName, boolean findDirs, final SimTreeContext sc) 
			throws SimTreeException {
		final File baseDir = new File(absBaseDirName);
		assert absBaseDirName.equals(FileOPs.toAbsolutePath(absBaseDirName));
		// A missing base directory is not an error and leaves this list empty.
		if (!baseDir.exists()) 
			return;
		if (!baseDir.isDirectory()) 
			throw new SimTreeException(baseDir+" exists but is not a directory");
		final String[] dirContent = FileOPs.listDir(baseDir);
		// = all entries, dirs or files
		for (String dirEntry: dirContent) {
			final File fullName = new File(absBaseDirName+SEP+dirEntry);
			// Skip entries of the other kind, so a directory never counts as a result file and a
			// file never counts as a directory.
			if (findDirs != fullName.isDirectory()) {
				// not the requested kind of entry (file or dir)
				continue;
			}
			if (!dirEntry.startsWith(baseName)) 
				continue;
			String entry = dirEntry;
			if (!findDirs) {
				// For files, the result-file suffix is cut off, e.g. "Replication3.log.gz" becomes
				// "Replication3". A name without a valid ".log" suffix becomes null and is
				// reported below.
				entry = ResultFileName.getResultFilenameWithoutExtension(entry);
			}				
			final String warn = "Invalid entry "+dirEntry+" in directory "+StudyRootVFS.reduceName(absBaseDirName);
			// Something must follow the base name, so "Replication" on its own is rejected while
			// "Replication7" passes.
			if (entry == null || entry.length() <= baseName.length()) {
				Message.warning(warn, sc);
				continue;
			}
			// -1 marks a suffix that failed to parse. A literal suffix of "-1" also parses to -1
			// and is then skipped without a warning.
			int intNum = -1;
			try {
				// With base name "Replication", "Replication12" gives 12 and "Replication12b"
				// fails to parse and warns.
				intNum = new Integer(entry.substring(baseName.length()));
			} catch (NumberFormatException e) {
				Message.warning(warn, sc);
			}
			if (intNum == -1) 
				continue;
			add(new NumberedDirEntry(
				intNum, 
				entry, 
				dirEntry, // full name w/o path
				absBaseDirName+SEP+dirEntry // full path+name + extension
			));
		}
		// now sort the collected entries to be sure that we note duplicates
		Collections.sort(this);
		// After sorting, equal numbers sit next to each other, so comparing neighbours is enough.
		// Three entries numbered 3 give two warnings.
		for (int i=0; i<this.size()-1; i++) {
			if (this.get(i).number == this.get(i+1).number)
				Message.warning("Directory "+StudyRootVFS.reduceName(absBaseDirName)+" contains more than " +
						"one entry with number "+this.get(i).number+" (may be transient)", sc);
		}
	}
	
	/**
	 * return all collected entry numbers as an Integers instance.
	 */
	protected Integers getNumbers() {
		final Integers ret = new Integers();
		for (NumberedDirEntry e: this) {
			ret.add(new Integer(e.number));
		}
		return ret;
	}
	
	/**
	 * For the given number, return the base name of an entry within this
	 * container having this number, or null if not present.
	 */
	protected String getExistingEntryBaseName(int number) {
		for (NumberedDirEntry e: this) {
			if (e.number == number)
				return e.baseName;
		}
		return null;
	}
	
}
