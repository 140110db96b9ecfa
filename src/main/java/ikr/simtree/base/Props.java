/*
 * Holds the program's process-wide property table. init fills a static map with built-in defaults,
 * overlays key=value pairs from an optional file, discards keys that have no default, and then
 * checks a few rules that span several keys. The typed getters read from that map, and the second
 * dot-separated segment of each key (s, b or i) must match the getter used. save writes the whole
 * table back, but only when it differs from what init read. init must run before any getter,
 * because the map starts empty.
 */
package ikr.simtree.base;

import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class Props
{
	/**
	 * Keys follow the pattern st, type letter, name, then a single trailing character, each
	 * separated by dots; getCanonKeyName depends on this layout when it strips the prefix and the
	 * last two characters.
	 */
	public static final String OUTERR_FILENAME_BASE = "st.s.outerr_filename_base.1";
	public static final String REDIR_FILENAME_MID = "st.s.redir_filename_mid.2";

	public static final String PARAMETER_FILENAME = "st.s.parameter_filename.1";
	public static final String PARSER_LOG_FILENAME = "st.s.parser_log_filename.1";

	public static final String SIMPROG_REDIR_FILENAME_BASE = "st.s.simprog_redir_filename_base.1";

	public static final String REDIR_ERR_FILENAME_EXT = "st.s.redir_err_filename_ext.1";
	public static final String REDIR_OUT_FILENAME_EXT = "st.s.redir_out_filename_ext.1";

	public static final String CONFIG_FILENAME_EXT = "st.s.config_filename_ext.1";

	public static final String COMPRESS_RESULT_FILES_BY_SIMTREE = "st.b.compress_result_files_by_simtree.1";
	public static final String COMPRESS_RESULT_FILES_BY_SIMLIB = "st.b.compress_result_files_by_simlib.1";

	public static final String COMPRESS_OUTPUT_FILES = "st.b.compress_output_files.1";
	public static final String CREATE_OUTPUT_FILES = "st.b.create_output_files.1";

	public static final String COMPRESSION_METHOD = "st.i.compression_method.1";

	public static final String CONTROL_COMMUNICATION_METHOD = "st.s.control_communication_method.1";

	public static final String CALLSIM_NICE_LEVEL = "st.i.callsim_nice_level.1";

	public static final String CREATE_DEFAULT_BATCHES_RESULT_FILES = "st.b.create_default_batches_result_files.1";
	public static final String CREATE_SEEDED_BATCHES_RESULT_FILES = "st.b.create_seeded_batches_result_files.1";
	public static final String CREATE_DROP_RESULT_FILES = "st.b.create_drop_result_files.1";

	public static final String DELETE_EXPORT_RESULT_FILES_AFTER_COLLECT = "st.b.delete_export_result_files_after_collect.1";

	public static final String PARAFILE_TEMPLATE_FILENAME = "st.s.parafile_template_filename.1";
	public static final String ATTRIBUTES_FILENAME = "st.s.attributes_filename.1";

	public static final String MAX_EVAL_PRINTSERVER_DEPTH = "st.i.max_eval_printserver_depth.1";
	public static final String NUM_PARSER_THREADS = "st.i.num_parser_threads.1";
	public static final String MAX_SEED_INDEX = "st.i.max_seed_index.1";

	public static final String NOTIFY_PARENT_CONDITION = "st.b.notify_parent_condition.1";
	public static final String NOTIFY_CHILD_CONDITION = "st.b.notify_child_condition.1";
	public static final String NOTIFY_SIMULATION_CONDITION = "st.b.notify_simulation_condition.1";

	public static final String MESSAGE_TYPES_SHOWN = "st.s.message_types_shown.2";

	public static final String ENABLE_REMOTE_CONTROL = "st.b.enable_remote_control.1";

	// each entry: key, default value, description
	private static final String[][] defaultProps = {
			
			{OUTERR_FILENAME_BASE, "simtree", "base name for simtree created files (stdout, stderr, config), specifics and extension are appended"},
			{REDIR_FILENAME_MID, "callsim", "mid name for outfile of callsim-script redirection"},
						
			{CREATE_DEFAULT_BATCHES_RESULT_FILES, "true",
					"whether result files for default batches are created during a simulation run"},
			{CREATE_SEEDED_BATCHES_RESULT_FILES, "false",
					"whether result files for seeded batches are created during a simulation run"},
			{CREATE_DROP_RESULT_FILES, "false",
					"whether drop result files are created during a simulation run"},
			
			{DELETE_EXPORT_RESULT_FILES_AFTER_COLLECT, "false",
					"whether export result files are deleted after a successful collect run"},
							
			{PARAMETER_FILENAME, "sim.par", "name of generated simulation parameter file"},
			{PARSER_LOG_FILENAME, "sim.par.log", "name of generated simulation parameter parser logfile"},
			
			{SIMPROG_REDIR_FILENAME_BASE, "simprog", "(no longer used)"},

			{REDIR_OUT_FILENAME_EXT, ".stdout", "file extension used for redirected stdout files"},
			{REDIR_ERR_FILENAME_EXT, ".stderr", "file extension used for redirected stderr files"},
			{CONFIG_FILENAME_EXT, ".conf", "file extension used for config files"},
			
			{COMPRESS_RESULT_FILES_BY_SIMTREE, "true",
					"whether SimTree should compress result files using the defined compression method"}, 

			{COMPRESS_RESULT_FILES_BY_SIMLIB, "false",
					"whether the SimLib (simulation binary) should compress result files (requires SimLib 2.7.1 or later)"}, 

			{CREATE_OUTPUT_FILES, "true",
					"whether stdout/stderr output files of simulation/collect runs are created"},
			{COMPRESS_OUTPUT_FILES, "false",
					"whether compress stdout/stderr output files of simulation/collect runs"},

			{COMPRESSION_METHOD, "2",
					"compression method (0 = unpacked, 1 = gzip, 2 = bzip2, 3 = lzma), tools must be installed"},  
			{CALLSIM_NICE_LEVEL, "19", "nice level used by the callsim hook"},
			{MAX_EVAL_PRINTSERVER_DEPTH, "30", "maximal depth of print server path for parser"},
			{NUM_PARSER_THREADS, "2", "number of threads used for the parser thread pool"},
			{MAX_SEED_INDEX, "127", "largest accepted seed index for seeded batches"},
			
			{PARAFILE_TEMPLATE_FILENAME, "sim.par.template", "name of the simulation parameter template file, may be overwritten with option"},
			{ATTRIBUTES_FILENAME, "sim.par.attributes", "name of the (optional) attributes file with parameter file replacements"},
			
			{NOTIFY_PARENT_CONDITION, "false", "condition-notifier: Notify SimTree parent process condition"},
			{NOTIFY_CHILD_CONDITION, "false", "condition-notifier: Notify SimTree child process condition"},
			{NOTIFY_SIMULATION_CONDITION, "false", "condition-notifier: Notify Start/Finish of simulation/collect run"},
			
			{MESSAGE_TYPES_SHOWN, "notice,status,config,hints",
					"List of message types (notice, status, config, hints) printed, others are always shown"},
					
			{ENABLE_REMOTE_CONTROL, "false", "whether enable remote control of running processes"},
			{CONTROL_COMMUNICATION_METHOD, "helper", "method use for communication betweeen control client and server (helper, dbus)"}
						};
	
	/**
	 * A LinkedHashMap keeps insertion order, so iteration and the saved file follow the order of
	 * defaultProps; when the file overrides a key with put, the key keeps its original position.
	 */
	private static final HashMap<String, String> currentProps = new LinkedHashMap<String, String>();

	
	/**
	 * Holds the pairs exactly as read by the last init that found a readable file, including
	 * unknown or repeated keys; save compares against it, and null means no file was read, which
	 * forces a write.
	 */
	private static StringPairs readedFromFile = null;
	
	public static void init(final String absFileName) throws SimTreeException
	{
		// Defaults always go in first, so a key that the file lacks keeps its default value.
		for (final String[] prop : defaultProps)
			currentProps.put(prop[0], prop[1]);
	
		// A null or unreadable file name skips the file entirely and leaves readedFromFile
		// unchanged.
		if (	absFileName != null	&&	FileOPs.isFileReadable(new File(absFileName))	)
		{
			readedFromFile = StringPairsFileReader.readSimpleFile(absFileName);
			// A later line overrides an earlier one with the same key; unknown keys are added here
			// only to be removed below.
			for (final StringPair pair : readedFromFile)
				currentProps.put(pair.firstStr, pair.secondStr);

			// Remove not known keys
			for (Iterator<String> it = currentProps.keySet().iterator(); it.hasNext();)
			{
				// Removal goes through the iterator, which avoids a
				// ConcurrentModificationException; a key survives only if some defaultProps entry
				// has the same name.
				final String key = it.next();
				String val = null;
				for (final String[] dProp : defaultProps)
				{
					if (dProp[0].equals(key) == true)
					{
						val = dProp[1];
						break;
					}
				}
				if (val == null)
					it.remove();
			}
		}
		
		// This runs even without a file, so the defaults themselves must pass these checks; a bad
		// file value makes init throw after the map has already been updated.
		checkConsistency();
	}

	public static void init() throws SimTreeException
	{
		init(null);		
	}

	/**
	 * Writes when no file was read, when the sizes differ, or when any value differs. Sizes differ
	 * when the file lacked a known key, held an unknown one or repeated one. For example, a file
	 * holding every known key but one gives one pair fewer than the map, so the file is rewritten
	 * with the default filled in.
	 */
	public static void save(final String absFileName, final boolean makeDelay, final SimTreeContext context) throws SimTreeException
	{
		boolean haveToSave = false;
		
		if (readedFromFile == null)
		{
			haveToSave = true;
		}
		else if (readedFromFile.size() == currentProps.keySet().size())
		{
			for (final StringPair strP : readedFromFile)
			{
				// A null lookup catches an unknown key read from the file; the loop keeps going
				// after a mismatch, which does not change the outcome.
				if (currentProps.get(strP.firstStr) == null ||
						currentProps.get(strP.firstStr).equals(strP.secondStr) == false)
					haveToSave = true;
			}
		}
		else
		{
			haveToSave = true;
		}
		
		if (haveToSave == true)
		{
			final StringPairs saveList = new StringPairs();
			// Entries are written in map order, which matches defaultProps, and defaultProps is
			// also passed to the writer together with the header text.
			for (Iterator<String> it = currentProps.keySet().iterator(); it.hasNext();)
			{
				final String key = it.next();
				saveList.add(new StringPair(key,  currentProps.get(key)));
			}
			
			Helpers.writeStringPairsToFile(absFileName, saveList, 
					"SimTree properties - handle with care, values are not checked, entries will change without notice", defaultProps);
			Message.config("Wrote properties file "+StudyRootVFS.reduceName(absFileName), context);
			// When requested, calls Helpers.pauseThread with 2000 milliseconds after writing.
			if (makeDelay == true)
				Helpers.pauseThread(2000L);
		}
	}
	
	/**
	 * Accepts only compression methods 0 to 3, rejects enabling both compression switches at once,
	 * and allows only helper or dbus as the communication method. Each check reads through the
	 * typed getters, so a malformed value throws there first.
	 */
	private static void checkConsistency() throws SimTreeException
	{
		if (getInt(COMPRESSION_METHOD) < 0 || getInt(COMPRESSION_METHOD) > 3)
			throw new SimTreeException("Inconsistent property "+COMPRESSION_METHOD);
		if (getBool(COMPRESS_RESULT_FILES_BY_SIMLIB) == true &&
				getBool(COMPRESS_RESULT_FILES_BY_SIMTREE) == true)
			throw new SimTreeException("Inconsistent properties "+COMPRESS_RESULT_FILES_BY_SIMLIB+
							" and "+COMPRESS_RESULT_FILES_BY_SIMTREE);
		if (getStr(CONTROL_COMMUNICATION_METHOD).equals("helper") == false && getStr(CONTROL_COMMUNICATION_METHOD).equals("dbus") == false)
			throw new SimTreeException("Invalid value for property "+CONTROL_COMMUNICATION_METHOD);
	}
	
	/**
	 * The assertions check the st.s prefix and that the key exists only when assertions are
	 * enabled; the value comes back as stored, already trimmed by the file reader.
	 */
	public static String getStr(final String key)
	{
		assert key.startsWith("st.s");
		
		final String ret = currentProps.get(key);
		assert ret != null;
		return ret;
	}

	public static boolean getBool(final String key) throws SimTreeException
	{
		assert key.startsWith("st.b");
		
		final String val = currentProps.get(key);
		assert val != null;
		// Only the exact lower-case strings true and false are accepted, so TRUE or yes raises a
		// SimTreeException naming the key and the value.
		if (val.length() == 0)
			throw new SimTreeException("Invalid empty value for property key "+key+"("+val+")");
		if (val.equals("true"))
			return true;
		else if (val.equals("false"))
			return false;
		else
			throw new SimTreeException("Invalid boolean value for property key "+key+"("+val+")");
	}
	
	/**
	 * Parses through Integer, so a non-numeric value such as 2x, or one outside the int range,
	 * turns into a SimTreeException; an empty value is rejected before parsing.
	 */
	public static int getInt(final String key) throws SimTreeException
	{
		assert key.startsWith("st.i");
		
		final String val = currentProps.get(key);
		assert val != null;
		if (val.length() == 0)
			throw new SimTreeException("Invalid empty value for property key "+key+"("+val+")");
		int ret = -1;
		try
		{
			ret = new Integer(val);
		}
		catch (final NumberFormatException e)
		{
			throw new SimTreeException("Invalid number format for property key "+key+"("+val+")");
		}
		return ret;
	}
	
	/**
	 * Example: st.b.notify_parent_condition.1 is upper-cased, its dots become underscores, giving
	 * ST_B_NOTIFY_PARENT_CONDITION_1; dropping the first five characters and the last two yields
	 * NOTIFY_PARENT_CONDITION.
	 */
	public static String getCanonKeyName(String key)
	{
		assert key.startsWith("st.b.") || key.startsWith("st.s.") || key.startsWith("st.i.");
		
		String s = key.toUpperCase().replaceAll("[.]", "_").substring(5);
		// Requires exactly one character after the last dot; a longer suffix fails this assertion.
		assert s.charAt(s.length()-2) == '_';
		s = s.substring(0, s.length()-2);
		return s.trim();
	}

}
