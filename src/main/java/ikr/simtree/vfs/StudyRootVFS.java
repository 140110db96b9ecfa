package ikr.simtree.vfs;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Message;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;

import java.io.File;
import java.util.regex.Pattern;

/**
 * This is the Virtual File System (VFS) of SimTree<br>
 * It defines the logical structure of the files (configuration file, custom
 * configuration files, control socket etc.) that make up a SimTree study and
 * provides info about their locations and file names <br>
 * <br>
 * 
 * <table BORDER CELLPADDING=3 CELLSPACING=1> <tr> <td>File <th>Abs Filename
 * <th>getter <tr> <td>configuration file <td>
 * StudyRoot/MetaData/simtree.properties <td>getPropertiesFileName()
 * <tr> <td> User simulation parameter
 * file Template <td> StudyRoot/MetaData/ParafileTemplateFilename <td>
 * getParaFileTemplateAbsName()
 * </table>
 */

public abstract class StudyRootVFS {

	/**
	 * May be null if HOME is unset. The control-socket methods check for this before use.
	 */
	private static final String USER_HOME = System.getenv("HOME");

	private static final String DIRNAME_RESULTS = "Results";
	private static final String DIRNAME_METADATA = "MetaData";
	private static final String DIRNAME_HOOKS = "Hooks";
	private static final String DIRNAME_TEMP = "Temp";

	/**
	 * Hooks is not listed because it sits inside MetaData. prepare() creates it separately after
	 * MetaData exists.
	 */
	private static final String[] studyRootSubDirList = { DIRNAME_METADATA, DIRNAME_RESULTS, DIRNAME_TEMP };

	/**
	 * Absolute path name of the StudyRoot directory, set by setStudyRoot().
	 */
	private static String studyRoot = null;

	// ==== Getters for paths ====

	public static String getStudyRoot() {
		return studyRoot;
	}

	public static String getPropertiesFileName() {
		// Only this getter guards against an unset root. The other path getters would build names
		// starting with "null".
		if (studyRoot == null) return null;
		return getMetadataDirName() + File.separator + "simtree.properties";
	}

	// ==== Setters and Checkers for paths ====

	public static void setStudyRoot(String newStudyRoot) {
		// The root may be set once, or set again to the same directory. The check runs only when
		// assertions are enabled.
		assert (newStudyRoot != null);
		assert (studyRoot == null || FileOPs.toAbsolutePath(newStudyRoot).equals(studyRoot)); // assert
																		// not set
																		// differently
		if (newStudyRoot != null) studyRoot = FileOPs.toAbsolutePath(newStudyRoot);
	}

	/**
	 * Check if the StudyRoot is a readable directory, warn if it is not writable
	 * 
	 * @param sc  context for the warning
	 * @throws SimTreeException
	 */
	public static void checkStudyRoot(SimTreeContext sc) throws SimTreeException {
		assert (studyRoot != null);
		String s = "StudyRoot directory " + getStudyRoot() + " ";
		File sr = new File(getStudyRoot());
		if (!FileOPs.isDir(sr)) throw new SimTreeException(s + "does not exist or is not a directory");
		if (!sr.canRead()) throw new SimTreeException(s + "is not readable");
		if (!sr.canWrite()) Message.warning(s + "is not writable", sc);
	}

	// ==== Derived data ====

	/**
	 * Create the sub directories in the StudyRoot directory and the hooks
	 * directory
	 * 
	 * @throws SimTreeException
	 */

	public static void prepare() throws SimTreeException {
		// sub dir names
		for (String subDir : studyRootSubDirList) // subdir 
			FileOPs.mkDirs(getStudyRoot() + File.separator + subDir);

		// Hook files directory
		FileOPs.mkDirs(getHooksDirName());
	}

	/**
	 * Checks for the sub directories in the StudyRoot directory
	 * 
	 * @throws SimTreeException
	 *            if the Results or MetaData directory does not exist in
	 *            StudyRoot
	 */
	public static void checkStudyRootSubDirs() throws SimTreeException {
		if (!FileOPs.isDir(getResultsDirName()) || !FileOPs.isDir(getMetadataDirName())) throw new SimTreeException("Required directory in StudyRoot does not exist, please change to a valid StudyRoot or use SimTree prepare");
		// check hook dir otherwise create it
		if (!FileOPs.isDir(getHooksDirName())) prepare();
	}

	// ==== Derived data directories ====

	public static String getResultsDirName() {
		return studyRoot + File.separator + DIRNAME_RESULTS;
	}

	public static String getMetadataDirName() {
		return studyRoot + File.separator + DIRNAME_METADATA;
	}

	// directory for temporary and generated files
	public static String getTempDirName() {
		return studyRoot + File.separator + DIRNAME_TEMP;
	}

	public static String getHooksDirName() {
		return studyRoot + File.separator + DIRNAME_METADATA + File.separator + DIRNAME_HOOKS;
	}

	// ==== Control Socket File ====

	private static String createCanonName() throws SimTreeException {
		if (USER_HOME == null)
			throw new SimTreeException("Cannot get users home directory from environment");
		String relDir = getStudyRoot();
		// The home prefix is dropped, "/." segments are removed and separators become "_". For
		// example, with HOME /home/u, root /home/u/work/./s becomes "_work_s".
		if (relDir.startsWith(USER_HOME)) relDir = relDir.substring(USER_HOME.length());
		relDir = relDir.replaceAll("\\Q" + File.separator + ".\\E", ""); // remove
																			// "/."
		// change "/" to "_"
		relDir = relDir.replaceAll("\\Q" + File.separator + "\\E", "_");
		return relDir;
	}

	/**
	 * Get name of directory to store the control sockets
	 * Ensure that the directory exists
	 * ~/.simtree/...canonised directory name of StudyRoot...
	 * @throws SimTreeException 
	 */
	public static String createAndGetControlSocketDirName() throws SimTreeException { 
		if (USER_HOME == null)
			throw new SimTreeException("Cannot get users home directory from environment");
		// The result is a per-study directory such as ~/.simtree/_work_s, so studies with
		// different roots get separate socket directories.
		String dName = USER_HOME + File.separator + ".simtree" + File.separator + createCanonName();
		File dir = new File(dName);
		if (!dir.isDirectory()) FileOPs.mkDirs(dName);
		// Checked again after mkDirs, because a failed creation shows up only as a still-missing
		// directory.
		if (!dir.isDirectory()) throw new SimTreeException("Cannot create directory for control socket "+dName);
		return dName; 
	}

	// ==== Name optimisers ====

	private static String reduceName(String fname, boolean parasOnly) {
		// The standalone result printer and viewer have no study root.
		if (getStudyRoot() != null && fname.startsWith(getStudyRoot())) {
			String ret = parasOnly ? "" : "<StudyRoot>";
			String s = fname.substring(getStudyRoot().length());
			// The prefix test is textual. A sibling such as /ab under root /a matches it, but the
			// next character is not a separator, so the name comes back unchanged.
			if (s.startsWith(File.separator)) {
				s = s.substring(1);
				String p[] = s.split(Pattern.quote(File.separator));
				// Applies only to paths below Results, not to Results itself. The part after
				// Results is shown as the SimPara path, with any trailing components added in
				// brackets.
				if (p[0].equals(DIRNAME_RESULTS) && p.length > 1) {
					if (!parasOnly) ret += File.separator + DIRNAME_RESULTS + File.separator;
					SimParaPath path = SimParaPath.fromAbsDirName(fname);
					if (path != null) {
						ret += path.toFormattedString(SimPara.FormatEnum.PLAIN);
						String[] remaining = SimParaPath.removeLeadingSimParaPath(fname);
						if (remaining != null) {
							for (String str : remaining)
								ret += " [" + str + "]";
						}
						return ret;
					} else return fname;
				} else
					return (ret + File.separator + s).trim();
			} else return fname;
		}
		return fname;
	}

	/**
	 * Potentially replace StudyRoot directory name
	 * with <StudyRoot> for human readability.  For sub-directories of Results
	 * replace the path below Results with the SimPara path
	 * @param fname
	 * @return reduced file name
	 */
	public static String reduceName(String fname) {
		return reduceName(fname, false);
	}

	/** ============= for configuration item.... ============= */

	/**
	 * Name of the default configuration file in the MetaData directory
	 */
	public static String getDefaultConfigFileName() {
		return getMetadataDirName()
				+ File.separator
				+ Props.getStr("st.s.outerr_filename_base.1")
				+ Props.getStr("st.s.config_filename_ext.1");
	}

	/**
	 * Give base name for custom configurations when it is prepended to the custom configuration name 
	 */
	public static String getFileBasenameWithDash(){
		return Props.getStr("st.s.outerr_filename_base.1") + "-";
	}

	public static String getParaFileTemplateAbsName() {
		return FileOPs.toAbsolutePath(getMetadataDirName() + File.separator + Props.getStr("st.s.parafile_template_filename.1"));
	}

	public static String getAttributesFileAbsName() {
		return FileOPs.toAbsolutePath(getMetadataDirName() + File.separator + Props.getStr("st.s.attributes_filename.1"));
	}

	public static String getCustomConfigFileName(String configName){
		return getMetadataDirName()
				+ File.separator
				+ getFileBasenameWithDash()
				+ configName
				+ Props.getStr("st.s.config_filename_ext.1");
	}

	// ==== filename resolver ====

	/**
	 * Resolve a given file name for naming the config file.
	 * If starts with "/", its abs path and must be readable
	 * Check if file exists in MetaData dir and return abs path
	 * Otherwise return abs path in current dir
	 * The resulting file must be readable
	 * 
	 * @param path
	 *            Filename to be analysed
	 * @return Absolute pathname following priority described above  
	 * @throws SimTreeException
	 */
	public static String resolveFilenameToAbsolutePath(String path) throws SimTreeException {
		String ret;
		// An absolute name is taken as it is. A relative name is looked up in MetaData first and
		// then in the current directory.
		if (path.startsWith(File.separator)) ret = FileOPs.toAbsolutePath(path);
		else {
			File abs = new File(getMetadataDirName() + File.separator + path);
			if (FileOPs.existsFile(abs)) ret = abs.getAbsolutePath();
			else ret = new File(path).getAbsolutePath();
		}
		if (!FileOPs.isFileReadable(ret)) {
			// The error text names the places that were searched: only the given path for absolute
			// names, or both the current directory and MetaData for relative ones.
			if (path.startsWith(File.separator)) throw new SimTreeException("File " + path + " does not exist or is not readable");
			throw new SimTreeException("Cannot resolve " + path + " in current directory or in " + reduceName(getMetadataDirName()) + " or file is not readable");
		}
		return ret;
	}

}
