package ikr.simtree.vfs.results.node;

/**
 * Numbered entry found in a results directory which may be one of the following:
 * <ul>
 * <li>directory of the form entry[i]
 * <li>level-1 result file of the form statistics...[i].log[.gz|.lzma|.bz2]
 * <li>level-0 result file of the form statistics...[i].log[.gz|.lzma|.bz2]
 * </ul> 
 */
public class NumberedDirEntry implements Comparable<NumberedDirEntry>{
	/** number where the entry ends with, e.g. 5 when entry is Replication5 */
	protected final int number;
	/** name the entry starts with, e.g. Replication, without file name extension
	 *  (for result files)
	 */
	protected final String baseName;
	/** original name as found in the directory, with file name extension (for result files) */
	protected final String fullName;
	/** absolute path + name to entry with file name extension (for result files) */
	protected final String fullPath;
	
	/**
	 * Constructor.
	 * @param number number where the entry ends with, e.g. 5 when entry is Replication5 
	 * @param baseName name the entry starts with, e.g. Replication, without file name extension
	 *  (for result files)
	 * @param fullName original name as found in the directory, with file name extension (for result files)
	 * @param fullPath absolute path + name to entry with file name extension (for result files)
	 */
	protected NumberedDirEntry(int number, String baseName, String fullName, String fullPath) {
		this.number = number;
		this.baseName = baseName;
		this.fullName = fullName;
		this.fullPath = fullPath;
	}
	/** compareTo simply compares the numbers */
	public int compareTo(final NumberedDirEntry o) {
		// Only the number is compared, so entries with the same number but different names sort as
		// equal. A stable sort keeps them in listing order. Explicit comparisons avoid the
		// overflow that subtracting two ints could cause.
		if (this.number < o.number) 
			return -1;
		if (this.number > o.number) 
			return 1;
		return 0;
	}		
}
