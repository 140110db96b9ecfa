/*
 * Writes a selection of the current options to a config file during finalizeInit. With no argument
 * it targets the default config file; with one argument it targets the custom file named after it.
 * Options are filtered first by save condition, then by save target. Save fails if the file
 * already exists, and replace fails if it does not.
 */
package ikr.simtree.options;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;

/**
 * Implementiert die SaveConfig und die ReplaceConfig Option.
 */
public class SaveConfigOption extends Option {
    /**
     * Stays null when no argument was given, which selects the default config file.
     */
    private String configName = null;

    public SaveConfigOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    @Override
    protected void checkDependencies(Options options, CommandEnum commandEnum) {
    }

    @Override
    protected void parseArguments(Strings arguments) throws SimTreeException {
        // Zero or one argument is allowed; zero keeps configName null.
        if (arguments.size() > 1) throw new SimTreeOptionException(this.getOptionEnum(), "Only one argument allowed");
        if (arguments.size() == 1) {
            configName = arguments.get(0);
        }
    }

    @Override
    protected void finalizeInit(Options optionList) throws SimTreeException {
        super.finalizeInit(optionList);
        String cname;
        String fname;
        boolean saveInCustomFile;
        // saveInCustomFile decides below which options with file-specific save targets are kept.
        if (configName == null) {
            cname = "(Default)";
            fname = StudyRootVFS.getDefaultConfigFileName();
            saveInCustomFile = false;
        } else {
            cname = configName;
            fname = StudyRootVFS.getCustomConfigFileName(cname);
            saveInCustomFile = true;
        }
        Options saveOptions = new Options(sc);
        for (Option option : optionList) {
            // Skipped are ALWAYS options that are only generated defaults, and
            // WHEN_FROM_COMMANDLINE_ONLY options that did not come from the command line.
            if ((option.getSaveCondition() == SaveConditionEnum.ALWAYS &&
                    option.getSource() == OptionSourceEnum.GENERATED_DEFAULT) ||
                    (option.getSaveCondition() == SaveConditionEnum.WHEN_FROM_COMMANDLINE_ONLY &&
                            option.getSource() != OptionSourceEnum.COMMAND_LINE)) continue;
            // NA options are never saved; GLOBAL_CONFIG_FILE_ONLY options go only to the default
            // file, and CUSTOM_CONFIG_FILE_ONLY options only to a named one.
            switch (option.getSaveTarget()) {
                case NA:
                    break;
                case ANY_CONFIG_FILE:
                    saveOptions.add(option);
                    break;
                case GLOBAL_CONFIG_FILE_ONLY:
                    if (!saveInCustomFile) saveOptions.add(option);
                    break;
                case CUSTOM_CONFIG_FILE_ONLY:
                    if (saveInCustomFile) saveOptions.add(option);
                    break;
            }
        }
        File file = new File(fname);
        // Replace needs an existing file, and save (or any other option using this class) needs
        // the file to be absent; these checks run before anything is written.
        if (!file.exists() && getOptionEnum() == OptionEnum.REPLACE_CONFIG)
            throw new SimTreeOptionException(this.getOptionEnum(), "configuration " +
                    cname + " does not exist, please use the " + OptionEnum.SAVE_CONFIG.longNameWithStarter +
                    " to overwrite");
        if (file.exists() && getOptionEnum() != OptionEnum.REPLACE_CONFIG)
            throw new SimTreeOptionException(this.getOptionEnum(), "configuration " +
                    cname + " exists, please use the " +
                    OptionEnum.REPLACE_CONFIG.longNameWithStarter +
                    " to overwrite");

        if (!file.exists() || getOptionEnum() == OptionEnum.REPLACE_CONFIG) {
            Message.notice("Writing config file " + StudyRootVFS.reduceName(fname), sc);
            // Only the filtered saveOptions are written, not the full optionList.
            Helpers.writeConfigFile(fname, saveOptions, "SimTree options written by SimTree");
        }
    }
}
