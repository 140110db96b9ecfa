/*
 * Holds parsed options as a list and builds the effective option set for one command. handle
 * starts from generated defaults. It then merges the default config file, unless the command line
 * sets IGNORE_DEFAULT_CONFIG, and then the command-line options. After that it lets options
 * rewrite the list, checks dependencies, drops or rejects options the command does not accept,
 * checks required options, finalizes each option and logs the merged result. Each merge follows
 * the merge mode of the option already present and a precedence of sources. Every list built here
 * shares the SimTreeContext given to the constructor.
 */
package ikr.simtree.options;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Message;
import ikr.simtree.base.SHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commandline.UnparsedOption;
import ikr.simtree.commandline.UnparsedOptions;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;
import ikr.simtree.vfs.results.node.SimulationMethodEnum;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Options extends ArrayList<Option> {

	/**
	 * Context passed on to every Options created here, to option-file reading and to config
	 * messages.
	 */
	private final SimTreeContext sc;

	public Options(SimTreeContext sc) {
		this.sc = sc;
	}

	public void merge (File optionsFile, OptionSourceEnum source) throws SimTreeException {
		merge(Helpers.readOptionFile(optionsFile, source, sc));
	}

	/**
	 * A new command-line option always wins, even over an older command-line one. A custom config
	 * file wins only over the default config file. Any source replaces a generated default. Every
	 * other pair returns false and keeps the old option: for example, a default config file option
	 * arriving after a custom config file one.
	 */
	private static boolean hasSourcePrecedence (Option newOption, Option oldOption) {
		if (newOption.getSource()==OptionSourceEnum.COMMAND_LINE) return true;
		if (newOption.getSource()==OptionSourceEnum.CUSTOM_CONFIG_FILE && oldOption.getSource()==OptionSourceEnum.DEFAULT_CONFIG_FILE) return true;
		if (oldOption.getSource()==OptionSourceEnum.GENERATED_DEFAULT) return true;
		return false;
	}

	/**
	 * Each new option is compared with the first existing option of the same kind, using that
	 * option's merge mode; in mode REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD with the existing option of the
	 * same first argument, if there is one. Options that are added are collected first and appended
	 * at the end. So new options from this batch never match each other, and two new options of a
	 * kind not yet present are both added.
	 */
	public void merge (Options newOptions) throws SimTreeException {
		if (newOptions.size()==0) {
			return;
		}
		Options addOptions = new Options(sc);
		for (Option newOption:newOptions) {
			boolean handled = false;
			for (int o=0;o<size();++o) {
				Option oldOption = get(o);
				assert (oldOption.getMergeMode()!=null);
				// The !handled test limits the switch to the first entry of the new option's kind.
				// Only REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD clears handled again, so that later
				// entries of the kind are examined.
				if (!handled && oldOption.getOptionEnum()==newOption.getOptionEnum()) {
					handled = true;
					boolean ignored = false;
					switch (oldOption.getMergeMode()) {
					// A second option of this kind aborts the whole merge, whatever its source.
					// Collected additions are not appended, but replacements already made by set
					// in this call stay.
					case CONFLICT:
						ignored = true;
						throw new SimTreeOptionException(oldOption.getOptionEnum(), "Cannot replace existing option");
					case IGNORE:
						ignored = true; break;
					// The new option is added even though the kind exists, so kinds in this mode
					// can occur several times.
					case ADD:
						addOptions.add(newOption);
						break;
					case REPLACE:
						ignored = true;
						if (hasSourcePrecedence(newOption, oldOption)) {
							ignored = false;
							set(o, newOption);
						}
						break;
					// Unlike the ELSE_ADD mode, a different first argument does not add an entry;
					// the new option is dropped with an ignored message.
					case REPLACE_WHEN_1ARG_EQUAL_ELSE_IGNORE:
						ignored = true;
						if (newOption.isFirstArgEqual(oldOption) && hasSourcePrecedence(newOption, oldOption)) {
							ignored = false;
							set(o, newOption);
						}
						break;
					// A different first argument means a separate entry: the search goes on with the
					// next entries of the kind, and with none of the same first argument the new one
					// is added below. The same first argument replaces the old entry only if its
					// source takes precedence.
					case REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD:
						ignored = true;
						if (newOption.isFirstArgEqual(oldOption)) {
							if (hasSourcePrecedence(newOption, oldOption)) {
								ignored = false;
								set(o, newOption);
							}
						} else {
							ignored = false;
							handled = false;
						}
						break;
					default:
						ignored = true;
						assert(false); break;
					}
					// Logs an "ignored" config line for each new option that neither replaced nor
					// was added. A differing first argument in ELSE_ADD mode logs nothing.
					if (ignored) {
						Message.config(getOptionConfigMessage(newOption, true), sc);
					}
				}
			}
			// Reached when no entry of this kind exists, or when ELSE_ADD found no entry with the
			// same first argument.
			if (!handled) {
				addOptions.add(newOption);
			}
		}
		for (Option option:addOptions) {
			add(option);
		}
	}

	/**
	 * OptionFactory is called with null arguments only to get an instance whose createDefault
	 * builds the default. Kinds for which either step yields null get no default. In handle the
	 * list is still empty, so every default produced is appended.
	 */
	private void mergeDefaults () throws SimTreeException {
		Options newOptions = new Options(sc);
		for (OptionEnum optionEnum:OptionEnum.values()) {
			Option o = OptionFactory.create(optionEnum.longName, null, OptionSourceEnum.GENERATED_DEFAULT, sc);
			if (o!=null) {
				Option defaultOption = o.createDefault();
				if (defaultOption!=null) {
					newOptions.add(defaultOption);
				}
			}
		}
		this.merge(newOptions);
	}

	/**
	 * The scan restarts from the first option whenever one reports a change, because modifyOptions
	 * receives this list and may alter it. The loop ends only after a full pass in which every
	 * option returns false.
	 */
	private void modifyOptions (CommandEnum commandEnum) throws SimTreeException {
		boolean modified = false;
		do {
			modified = false;
			for (int m=0;m<size();++m) {
				Option option = get(m);
				if (option.modifyOptions(this, commandEnum)) {
					modified = true;
					break;
				}
			}
		} while (modified);
	}

	/**
	 * A kind counts as allowed if it is in the command's valid, required or one-of-required lists,
	 * or in the always-valid list. A disallowed option from the command line throws. Disallowed
	 * options from the default config file or generated defaults are removed. Disallowed options
	 * from a custom config file stay. The required checks run after removal, on the remaining
	 * list.
	 */
	public void checkAndModifyOptionsForCommand (CommandEnum commandEnum) throws SimTreeException {
		OptionEnum alwaysValidOptions[] = CommandEnum.alwaysValidOptions;
		OptionEnum validOptions[] = commandEnum.validOptions;
		OptionEnum requiredOptions[] = commandEnum.requiredOptions;
		Option option;
		assert(commandEnum!=null);

		Iterator<Option> iter = iterator();
		while (iter.hasNext()) {
			option = iter.next();
			boolean found = false;
			OptionEnum optionEnum = option.getOptionEnum();
			for (OptionEnum element : validOptions) {
				if (optionEnum==element) {
					found = true;
				}
			}
			if (!found) {
				for (OptionEnum element : alwaysValidOptions) {
					if (optionEnum==element) {
						found = true;
					}
				}
			}
			if (!found) {
				for (OptionEnum element : requiredOptions) {
					if (optionEnum==element) {
						found = true;
					}
				}
			}
			if (!found) {
				for (OptionEnum oo[] : commandEnum.requiredOneOfOptions) {
					for (OptionEnum element : oo) {
						if (optionEnum==element) {
							found = true;
						}
					}
				}
			}

			if (!found) {
				if (option.getSource()==OptionSourceEnum.COMMAND_LINE) {
					throw new SimTreeOptionException(optionEnum, "Option not allowed for command "+commandEnum.commandName);
				}
				// options from a custom config file are kept, default ones are dropped
				if (option.getSource()==OptionSourceEnum.DEFAULT_CONFIG_FILE ||
						option.getSource()==OptionSourceEnum.GENERATED_DEFAULT) {
					if (option.getSource()!=OptionSourceEnum.GENERATED_DEFAULT) {
						Message.config(getOptionConfigMessage(option, true), sc);
					}
					// Removing through the iterator keeps the ongoing iteration over this list
					// valid.
					iter.remove();
				}
			}
		}

		for (OptionEnum element : requiredOptions) {
			if (getOptions(element).size()==0) {
				throw new SimTreeOptionException(element, "Option required for command "+commandEnum.commandName);
			}
		}

		for (OptionEnum oo[] : commandEnum.requiredOneOfOptions) {
			boolean found = false;
			for (OptionEnum o : oo) {
				if (getOptions(o).size()!=0) {
					found = true;
				}
			}
			if (!found) {
				// The message lists every member of the group by concatenating each
				// longNameWithStarterAfterBlank.
				String oList = "";
				for (OptionEnum o : oo) {
					oList += o.longNameWithStarterAfterBlank;
				}
				throw new SimTreeException("One of the options"+oList+" is required for command "+commandEnum.commandName);
			}
		}
	}

	/**
	 * Builds one indented line of the form "(source) ignored <command-line form>"; the word
	 * "ignored" appears only when the flag is true.
	 */
	private static String getOptionConfigMessage (Option option, boolean ignored) {
		return SHelpers.indent(1)+"("+option.getSource().displayName+") "+(ignored ? "ignored " : "")+option.createCommandlineString();
	}

	private int numOptionGiven (OptionEnum optionEnum) {
		return getOptions(optionEnum).size();
	}

	/**
	 * Returns a new list in this list's order, holding the same Option objects; it is empty when
	 * the kind is absent.
	 */
	public Options getOptions (OptionEnum optionEnum) {
		Options ret = new Options(sc);
		for (Option option:this) {
			if (option.getOptionEnum()==optionEnum) {
				ret.add(option);
			}
		}
		return ret;
	}

	public boolean isSimTreeParent () {
		return !isBoolOptionSet(OptionEnum.CHILD);
	}

	/**
	 * A bool option counts as set simply by being present. The cast assumes the kind is created as
	 * a BoolOption.
	 */
	public boolean isBoolOptionSet (OptionEnum optionEnum) {
		BoolOption boolOption = (BoolOption)getOption(optionEnum);
		return boolOption != null;
	}

	/**
	 * Returns the first option of the kind, or null. The assertion expects at most one such
	 * option.
	 */
	public Option getOption (OptionEnum optionEnum) {
		assert(numOptionGiven(optionEnum)<=1);
		for (Option option:this) {
			if (option.getOptionEnum()==optionEnum) {
				return option;
			}
		}
		return null;
	}

	/**
	 * The header line is added only for a non-empty list, so an empty list yields no lines.
	 */
	private Strings getCurrentConfig () {
		Strings ret = new Strings();
		if (size()!=0) {
			ret.add("Using the following merged options");
		}
		for (Option option:this) {
			ret.add(getOptionConfigMessage(option, false));
		}
		return ret;
	}

	public static Options fromUnparsedOptions (UnparsedOptions unparsedOptions, OptionSourceEnum optionSourceEnum,
			SimTreeContext sc) throws SimTreeException {
		Options ret = new Options(sc);
		for (UnparsedOption unparsedOption : unparsedOptions) {
			// Names for which the factory returns null are skipped, not reported.
			Option o = OptionFactory.create(unparsedOption.optionName, unparsedOption.arguments, optionSourceEnum, sc);
			if (o!=null) {
				ret.add(o);
			}
		}
		return ret;
	}

	public static Options handle (
			Options commandLineOptions,
			CommandEnum commandEnum,
			SimTreeContext sc) throws SimTreeException {
		Options options = new Options(sc);
		options.mergeDefaults();
		// This reads the raw command-line list, because command-line options are merged only after
		// the config file.
		if (!commandLineOptions.isBoolOptionSet(OptionEnum.IGNORE_DEFAULT_CONFIG)) {
			options.merge(new File(StudyRootVFS.getDefaultConfigFileName()), OptionSourceEnum.DEFAULT_CONFIG_FILE);
		}
		// Merged last, so hasSourcePrecedence lets command-line values replace file values and
		// defaults.
		options.merge(commandLineOptions);
		options.modifyOptions(commandEnum);
		// Dependencies are checked on the rewritten list, before options the command does not
		// accept are removed.
		for (Option option:options) {
			option.checkDependencies(options, commandEnum);
		}
		options.checkAndModifyOptionsForCommand(commandEnum);
		// finalizeInit runs only after all validation, so each option sees the final list.
		for (Option option:options) {
			option.finalizeInit(options);
		}
		for (String line:options.getCurrentConfig()) {
			Message.config(line, sc);
		}
		for (Option option:options) {
			option.finalMessage();
		}
		return options;
	}

	/**
	 * Each option is prefixed with a blank, so a non-empty result starts with a space and an empty
	 * list gives "".
	 */
	public String toCommandLine () {
		String ret = "";
		for (Option o:this) {
			ret += " "+o.createCommandlineString();
		}
		return ret;
	}

	/**
	 * Returns the batches or the drops option, or null if neither is set. It throws if both are
	 * set, if either is given for collect, if the option does not match the study's simulation
	 * method, or if a list-valued count is used with simulate.
	 */
	public ResultDefOption getCheckedResultDefOption (CommandEnum commandEnum) throws SimTreeException {
		assert(commandEnum!=null);
		BatchesOption batchesOption = (BatchesOption)this.getOption(OptionEnum.BATCHES);
		DropsOption dropsOption = (DropsOption)this.getOption(OptionEnum.DROPS);
		if (batchesOption!=null && dropsOption!=null) {
			throw new SimTreeException("Only one of the options"+OptionEnum.DROPS.longNameWithStarterInBlanks+"and"+OptionEnum.BATCHES.longNameWithStarterInBlanks+"is allowed");
		}
		switch (commandEnum) {
		case COLLECT:
			if (batchesOption!=null || dropsOption!=null) {
				throw new SimTreeException("Result definition not allowed for collect");
			}
			break;
		default:
			break;
		}
		if (ResultsTreeState.getSimulationMethod(false, sc)==SimulationMethodEnum.BATCH_MEAN &&
				dropsOption!=null) {
			throw new SimTreeException("Invalid option"+OptionEnum.DROPS.longNameWithStarterInBlanks+"for simulation method "+SimulationMethodEnum.BATCH_MEAN.readableName);
		}
		if (ResultsTreeState.getSimulationMethod(false, sc)==SimulationMethodEnum.INDEPENDENT_REPLICATION &&
				batchesOption!=null) {
			throw new SimTreeException("Invalid option"+OptionEnum.BATCHES.longNameWithStarterInBlanks+"for simulation method "+SimulationMethodEnum.INDEPENDENT_REPLICATION.readableName);
		}
		ResultDefOption ret;
		if (batchesOption!=null) {
			ret = batchesOption;
		} else {
			ret = dropsOption;
		}
		if (commandEnum==CommandEnum.SIMULATE && ret!=null && ret.isInvalidForSimulate()) {
			throw new SimTreeException("For simulate, lists are not allowed to specify the number of results");
		}
		return ret;
	}
}
