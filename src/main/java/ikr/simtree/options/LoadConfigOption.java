package ikr.simtree.options;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Helpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;

  /**
   * Stands for a named custom config file. Its options are not applied here; they are merged into
   * the list and then handled like any other option.
   */
  public class LoadConfigOption extends SingleArgOption {
    
    // Hauptidee: Optionen in der Config-Datei werden nicht gleich hier verarbeitet, sondern wie ganz normale Optionen verwaltet.
    // Man merged nur die Options-Listen.


    public LoadConfigOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected boolean modifyOptions(Options allOptions, CommandEnum cmd) throws SimTreeException{
      
      super.modifyOptions(allOptions, cmd); // Nicht unbedingt nötig
      
      String id = this.getSingleArg();
      // The config id is resolved to a file name by StudyRootVFS.
      File file = new File(StudyRootVFS.getCustomConfigFileName(id));
      
      // Test, ob File nicht nur existiert, sondern auch lesbar ist
      if (FileOPs.isFileReadable(file) == false)
        throw new SimTreeOptionException(this.optionEnum, "Cannot load configuration " + id);
      
      // Loaded options are tagged as coming from a custom config file, so they can be told apart
      // from command-line options.
      Options newOptions = Helpers.readOptionFile(file, OptionSourceEnum.CUSTOM_CONFIG_FILE, this.sc);
      
      // This option itself is removed from the allOptions list, because it has "fulfilled" its duty
      allOptions.remove(this);           
      // This runs after the removal, so the merged list no longer contains this option.
      allOptions.merge(newOptions);

      return true;  // Optionsliste wurde verändert
    }
  }
