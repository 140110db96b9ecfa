package ikr.simtree.hooks;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.base.StringPairs;
import ikr.simtree.cmdrun.CommandOutputHandler;
import ikr.simtree.cmdrun.CommandReturn;
import ikr.simtree.cmdrun.CommandRunner;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Helper for creating hook files from a template.
 */
public class HookFileCreator
	{
		public static final String HOOKNAME_SIMTREE_CALLSIM = "simtree-callsim";
		public static final String HOOKNAME_EXECUTE_SIMPROG_LOCAL = "execute-simprog-local";
		public static final String HOOKNAME_EXECUTE_SIMPROG_REMOTE = "execute-simprog-remote";
		public static final String HOOKNAME_CONDITION_NOTIFIER = "condition-notifier";
		public static final String HOOKNAME_PROCESS_CONTROLLER = "process-controller";

		private final String absFileName;
		private final String hookName;
		private final boolean deleteOnExit;
		private final LinkedHashMap<String, String> replacementPairs = new LinkedHashMap<String, String>();

		/**
		 * Constructs a HookFileCreator object which can be used to create a real hook file
		 * (either as reference or in temp location). Add replacements with the add...Replacement()
		 * methods, then call createFile() or createAndExecute().
		 * 
		 * @param hookName name of hook, must be either one of the naming constants or a name
		 *          of a user-supplied hook file template below StudyRootVFS.getHooksDirName()
		 * @param absFileName absolute file name which should be the fully qualified name of the
		 *          intended real hook file.
		 */
		public HookFileCreator(String hookName, String absFileName)
			{
				this.absFileName = absFileName;
				this.hookName = hookName;
				this.deleteOnExit = false;
			}

		/**
		 * Temp-file variant. The name is hookName, a dash, six random characters and ".sh" in the
		 * temp directory. The file is later handed to the CommandRunner for deletion.
		 */
		public HookFileCreator(String hookName)
			{
				this.absFileName = StudyRootVFS.getTempDirName() + File.separator + hookName + "-"
				    + Helpers.randomString(6) + ".sh";
				this.hookName = hookName;
				this.deleteOnExit = true;
			}

		public void addStringReplacement(String value, String replacement)
			{
				assert value != null && value.length() != 0;
				// A null replacement is stored as an empty string. A repeated key overwrites the
				// earlier value but keeps its first position.
				replacementPairs.put(value, (replacement != null ? replacement : ""));
			}

		public void addBooleanReplacement(String value, boolean replacement)
			{
				assert value != null && value.length() != 0;
				// Booleans appear in the template as "Y" or "N".
				replacementPairs.put(value, (replacement ? "Y" : "N"));
			}

		public void addIntegerReplacement(String value, int replacement)
			{
				assert value != null && value.length() != 0;
				replacementPairs.put(value, String.valueOf(replacement));
			}

		/**
		 * Gives a number of boolean property names, adds their label/value pairs to the
		 * replacement table. The label is the canonical key name of the property.
		 */
		public void addBooleanPropsReplacements(String[] boolPropNames) throws SimTreeException
			{
				for (String propName : boolPropNames)
					addBooleanReplacement(Props.getCanonKeyName(propName), Props.getBool(propName));
			}

		/**
		 * See comment at addBooleanPropsReplacements()
		 */
		public void addStringPropsReplacements(String[] stringPropNames)
			{
				for (String propName : stringPropNames)
					addStringReplacement(Props.getCanonKeyName(propName), Props.getStr(propName));
			}

		/**
		 * See comment at addBooleanPropsReplacements()
		 */
		public void addIntegerPropsReplacements(String[] stringPropNames) throws SimTreeException
			{
				for (String propName : stringPropNames)
					addIntegerReplacement(Props.getCanonKeyName(propName), Props.getInt(propName));
			}

		/**
		 * Creates an executable hook file in the temp directory or at a given name.
		 * 
		 * @throws SimTreeException when resource/file for template cannot be opened to be read, when
		 *           output file cannot be created or other system-related problem occurs.
		 */
		public void createFile() throws SimTreeException
			{
				File file = new File(absFileName);
				// The second exists() check catches a delete that failed without throwing.
				if (file.exists())
					file.delete();
				if (file.exists())
					throw new SimTreeException("Cannot overwrite existing file " + absFileName);
				BufferedReader breader = null;
				// A readable user template in the hooks directory takes precedence over the
				// builtin resource of the same name.
				File srcHookFile = new File(StudyRootVFS.getHooksDirName() + File.separator + hookName);
				if (srcHookFile.canRead())
					{
						try
							{
								breader = new BufferedReader(new FileReader(srcHookFile));
							}
						catch (FileNotFoundException e)
							{
								throw new SimTreeException("Cannot read hook file template " + srcHookFile.getAbsolutePath());
							}
						// Added here, so this value overrides any the caller set for
						// HOOK_FILE_SOURCE_COMMENT. It names the template actually used.
						addStringReplacement("HOOK_FILE_SOURCE_COMMENT", "generated from user supplied "
						    + "hook file template " + srcHookFile.getAbsolutePath());
					}
				else
					{
						InputStream stream = getClass().getResourceAsStream("/res/hooks/" + hookName);
						if (stream != null)
							breader = new BufferedReader(new InputStreamReader(stream));
						else
							throw new SimTreeException("Cannot open resource for builtin hook file template " + hookName);
						addStringReplacement("HOOK_FILE_SOURCE_COMMENT", "Generated from builtin hook file template "
						    + hookName);
					}
				StringPairs values = new StringPairs();
				// Insertion order is kept, so pairs are passed in the order their keys were first
				// added.
				for (Iterator<String> it = replacementPairs.keySet().iterator(); it.hasNext();)
					{
						String key = it.next();
						values.add(new StringPair(key, replacementPairs.get(key)));
					}
				Helpers.createFileFromTemplate(breader, absFileName, values);
				// The file is run directly by path, so it must be executable.
				if (!(new File(absFileName)).setExecutable(true))
					throw new SimTreeException("Cannot set execute protection for file " + absFileName);
			}

		/**
		 * Creates and executes the hook file.
		 */
		public CommandReturn createAndExecute(CommandRunner commandRunner, CommandOutputHandler stdoutHandler,
		    CommandOutputHandler stderrHandler) throws SimTreeException
			{
				createFile();
				// Only the temp-file variant is scheduled for deletion. A file at a caller-given
				// name remains.
				if (deleteOnExit)
					commandRunner.setNameOfFileToDelete(absFileName);
				return commandRunner.run(absFileName, stdoutHandler, stderrHandler);
			}
	}
