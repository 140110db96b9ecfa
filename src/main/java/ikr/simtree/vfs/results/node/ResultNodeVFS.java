/*
 * Manages the on-disk result directory of one simulation parameter path. Default batches live
 * directly in this leaf directory, and seeded results live in numbered "Seed" subdirectories. The
 * class reports which lock files, batch files, drop files, export files and final result files
 * exist, and it removes them. Before a simulate or collect run it prepares the working directory,
 * takes its lock and writes the generated "simtree-callsim" script. The simulation method is
 * resolved lazily by setSimulationMethod and cached in a field, and isBM() reads that cache. Call
 * setSimulationMethod first on every path that uses isBM().
 */
package ikr.simtree.vfs.results.node;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.Integers;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringContainer;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.eval.ResultFile;
import ikr.simtree.eval.ResultFiles;
import ikr.simtree.hooks.HookFileCreator;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.parafile.AttributesLists;
import ikr.simtree.parafile.ParaFileCreator;
import ikr.simtree.resultdef.ResultDef;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.resultdef.SeedDef;
import ikr.simtree.resultdef.SeedDefs;
import ikr.simtree.resultdef.SimulateBatchesResultDef;
import ikr.simtree.resultdef.SimulateDropResultDef;
import ikr.simtree.resultdef.SingleRunResultDef;
import ikr.simtree.simpara.SimParaPath;
import ikr.simtree.vfs.StudyRootVFS;
import ikr.simtree.vfs.results.tree.ResultsTreeState;

import java.io.File;
import java.io.IOException;

public class ResultNodeVFS 
  {
  /**
   * Name of the lock file inside a working directory, which is the leaf directory or one seed
   * subdirectory. lockDir, isLocked and unlockDir all reach it through absLockFileName, so each
   * working directory has its own independent lock.
   */
  private static final String FNAME_LOCKFILE = "simtree.lock";
  /**
   * Read from the properties once, when the class is loaded, and shared by all instances.
   */
  private static final String FNAME_PARAMFILE = Props.getStr( "st.s.parameter_filename.1" );
  private static final String FNAME_PARSER_LOGFILE = Props.getStr( "st.s.parser_log_filename.1" );
  private static final String SEED_FNAME_BASE = "Seed";
  private static final String BM_BATCH_FNAME_BASE = "Batch";
  private static final String BM_BATCHES_DIR = "Batches";
  private static final String BM_EXPORTS_DIR = "Exports";
  private static final String IR_DROP_FNAME = "Drop";   
  private static final String IR_EXPORT_FNAME = "Export";   
  private static final String SEP = File.separator;
  private final SimParaPath simParaPath;  
  private final String pathAbsDir;        // Absolute path of "leaf" directory
  private final SimTreeContext sc;
  /**
   * Once set, nothing resets it, because setSimulationMethod returns early when it is non-null. An
   * instance therefore keeps the first method it resolved for its whole lifetime.
   */
  private SimulationMethodEnum simulationMethod = null;  // == null means not yet checked/requested

  //=============================================================================================================
  //== Public interface
  //=============================================================================================================

  public ResultNodeVFS( SimParaPath simParaPath, SimTreeContext sc )
    {
    this.simParaPath = simParaPath;  
    // Computed once in the constructor. Every other path in this class (seed directories, Batches,
    // Exports, lock files) is built from it.
    this.pathAbsDir = simParaPath.toAbsoluteDirName();
    this.sc = sc;
    }

  public SimParaPath getSimParaPath()
    {
    return simParaPath;
    }
  
  public File getFinalResultsFile()
    {
    return ResultFileName.getFinalResultFile( pathAbsDir, sc );
    }
  
  public boolean isEmpty() throws SimTreeException
    {
    // Any entry at all counts, including a lock file or files this class does not know, so a
    // directory holding only "simtree.lock" is not empty.
    if ( FileOPs.listDir( pathAbsDir ).length == 0 ) return true;
    return false;
    }

  /**
   * Collects locks, the final result file, default batches and seeded results into one snapshot.
   * mayContainForeignFiles is set only when none of the known kinds was found but the directory
   * still has entries.
   */
  public ResultNodeContent getResultNodeContent() throws SimTreeException
    {
    ResultNodeContent resultNodeContent = new ResultNodeContent();
    // Starts true, and each kind of known content found below clears it.
    boolean presetDirNotEmptyWarning = true;
    //
    if ( isLocked( (SeedDef) null ) )
      {
      resultNodeContent.isLocked = true;
      presetDirNotEmptyWarning = false;
      }
    if ( getFinalResultsFile() != null )
      {
      resultNodeContent.finalResultFileExist = true;
      presetDirNotEmptyWarning = false;
      }
    // Only seed subdirectories are checked here; the leaf lock was checked above.
    for ( SeedDef seedDef : getExistingSeeds() )
      if ( isLocked( seedDef ) )
        {
        resultNodeContent.lockedSeeds.add( seedDef );
        presetDirNotEmptyWarning = false;
        }
    resultNodeContent.defaultBatches = getExistingDefaultBatches();
    // With false, the seeded results come from the Batches directories (batch mean) or from Drop
    // files (independent replication).
    resultNodeContent.seededBatches = getExistingSeededResults( false );
    // With true, the same scan reads the Exports directories or the Export files instead.
    resultNodeContent.exportResults = getExistingSeededResults( true );
    if (resultNodeContent.defaultBatches.size() != 0 ||
        resultNodeContent.seededBatches.size() != 0 ||
        resultNodeContent.exportResults.size() != 0 )
      presetDirNotEmptyWarning = false;
    //
    // NOTE: Determining if the directory content is "clean" is expensive, operating system calls are used.
    //       Our idea is: Determine it only as last action
    //       
    resultNodeContent.isDirEmpty = isEmpty();
    //
    // NOTE: you are only able to determine if 'resultNodeContent.mayContainForeignFiles == true'.
    //       And for this, we must have checked the directory first.
    //
    resultNodeContent.mayContainForeignFiles = presetDirNotEmptyWarning && !resultNodeContent.isDirEmpty;
    //
    return resultNodeContent;
    }
  
  /**
   * A null resultDef maps to a null seed and so to the leaf directory's lock.
   */
  public boolean isLocked( ResultDef resultDef ) throws SimTreeException
    {
    return isLocked( result2seed( resultDef ) );
    }
  
  public String getAbsWorkingDirName( ResultDef resultDef ) throws SimTreeException
    {
    return getAbsWorkingDirName( result2seed( resultDef ) );
    }

  /**
   * Sums what FileOPs.rmFile returns for each lock file: one per seed directory, then the leaf
   * lock last.
   */
  public int unlockAllExistingResults() throws SimTreeException
    {
    int i = 0;
    for ( SeedDef seedDef : getExistingSeeds() )
      i += unlockDir( seedDef );
    i += unlockDir( (SeedDef) null );
    return i;
    }
  
  /**
   * A locked directory is left untouched and makes the result false, but every other unlocked
   * directory, including the leaf, is still cleaned.
   */
  public boolean removeAllExistingResults() throws SimTreeException
    {
    boolean ret = true;
    //
    for ( SeedDef seedDef : getExistingSeeds() )
      if ( !iRemoveResult( seedDef ) )
        ret = false;
    if ( !iRemoveResult( (SeedDef) null ) )
      ret = false;
    return ret;
    }

  /**
   * Returns one ResultFile for each existing partial result that one of resultDefs asks for. If no
   * simulation method can be resolved, it returns an empty list instead of throwing.
   */
  public ResultFiles getExistingResultFiles( ResultDefs resultDefs ) throws SimTreeException
    {
    ResultFiles ret = new ResultFiles();
    //
    setSimulationMethod( null, false );
    if ( simulationMethod == null ) return ret;
    //
    for ( ResultDef resultDef : resultDefs )
      {
      if ( isBM() )
        {
        // For batch mean, this scans the Batches directory of the definition's working directory.
        // For example, part tests {1,3} with Batch01 to Batch04 present yield two files, for
        // batches 1 and 3.
        for ( NumberedDirEntry resultEntry : getExistingBMPartTestNumberEntries( resultDef, false ) )
          {
          int batchNum = resultEntry.number;
          if ( resultDef.containsPartTestNum( batchNum ) )
            {
            File file = new File( resultEntry.fullPath );
            assert file.exists();   // That it was found, means that it exists
            ret.add( new ResultFile( file, new SingleRunResultDef( resultDef, batchNum ) ) );
            }
          }
        }
      else
        {
        // For independent replication, all seed directories are scanned for the one whose number
        // equals the definition's seed. Its Drop file, if found, is reported as part test 1.
        for ( NumberedDirEntry resultEntry : new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ) )
          {
          int seedNum = resultEntry.number;
          if ( resultDef.getSeedDef().seedNum == seedNum )
            {
            String fname = ResultFileName.findResultFile( resultEntry.fullPath, IR_DROP_FNAME );
            if ( fname != null )
              {
              File file = new File( resultEntry.fullPath + SEP + fname );
              assert file.exists();   // That it was found, means that it exists
              ret.add( new ResultFile( file, new SingleRunResultDef( resultDef, 1 ) ) );
              }
            }
          }
        }
      }
    //
    return ret;
    }

  /**
   * Stops before the recursive clean if any working directory is locked, so a locked run's files
   * are never wiped by the recursive step.
   */
  public boolean completelyCleanDirectory() throws SimTreeException
    {
    if ( !removeAllExistingResults() )
      return false;
    FileOPs.cleanDirRecursively( pathAbsDir );
    return true;
    }
  
  /**
   * Infers the method only from what is on disk and returns null when no fragment is found. A
   * Batches directory at the leaf means batch mean. Inside a seed directory, a Drop or Export file
   * means independent replication, while a Batches or Exports subdirectory means batch mean. For
   * example, Seed01 holding a Drop file and Seed02 holding a Batches directory throws an
   * exception.
   */
  public SimulationMethodEnum detectSimulationMethod() throws SimTreeException
    {
    SimulationMethodEnum ret = null;
    //
    for ( String dirEntry : FileOPs.listDir( pathAbsDir ) )
      if ( dirEntry.equals( BM_BATCHES_DIR ) && FileOPs.isDir( pathAbsDir + SEP + dirEntry ) )
        ret = iCheckSimulationMethodFound( ret, SimulationMethodEnum.BATCH_MEAN, simParaPath );
    //
    for ( NumberedDirEntry numberedDirEntry : new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ) )
      for ( String subDirEntry : FileOPs.listDir( numberedDirEntry.fullPath ) )
        {
        if ( ResultFileName.isValidResultFileName( subDirEntry, IR_DROP_FNAME ) || ResultFileName.isValidResultFileName( subDirEntry, IR_EXPORT_FNAME ) )
          ret = iCheckSimulationMethodFound( ret, SimulationMethodEnum.INDEPENDENT_REPLICATION, simParaPath );
        if ( subDirEntry.equals( BM_BATCHES_DIR ) || subDirEntry.equals( BM_EXPORTS_DIR ) )
          ret = iCheckSimulationMethodFound( ret, SimulationMethodEnum.BATCH_MEAN, simParaPath );
        }
    //
    return ret;
    }
    
  // If command is 'collect', then 'resultDef' must be null
  //
  public void prepareExecutionEnvironment( CommandEnum command, String paramFileTemplateName, String filterFileName, AttributesLists attributesLists, ResultDef resultDef, String simulationBinaryPath ) throws SimTreeException
    {   
    // The working directory must exist before the lock file can be created inside it.
    FileOPs.mkDirs( getAbsWorkingDirName( resultDef ) );
    //
    if ( !lockDir( result2seed( resultDef ) ) ) 
      throw new SimTreeException( "Working directory is locked" );
    //
    String absBaseDir = getAbsWorkingDirName( resultDef ) + SEP;
    assert new File( absBaseDir ).exists() && new File( absBaseDir ).isDirectory();
    String absParaFileName = absBaseDir + FNAME_PARAMFILE;      
    Strings createdPartialResultFileRelFileNameList = new Strings( 20 );
    Strings createdExportResultFileRelFileNameList = new Strings( 20 );
    Strings importedResultFilesRelFileNameList = new Strings( 20 );
    // The generated script is written into the same working directory as the lock and the
    // parameter file.
    String commandFileName = getAbsWorkingDirName( resultDef ) + File.separator + "simtree-callsim";
    try
      {
      // Every replacement added below is applied to the "simtree-callsim" template when createFile
      // is called at the end.
      HookFileCreator callsimHookFileWriter = new HookFileCreator( "simtree-callsim", commandFileName );
      callsimHookFileWriter.addBooleanPropsReplacements( new String[] {
              "st.b.compress_result_files_by_simtree.1",
              "st.b.compress_result_files_by_simlib.1",
              "st.b.delete_export_result_files_after_collect.1"
              } );
      callsimHookFileWriter.addStringPropsReplacements( new String[] {
              "st.s.parser_log_filename.1"
              } );
      callsimHookFileWriter.addIntegerPropsReplacements( new String[] {
              "st.i.callsim_nice_level.1"
              } );
      callsimHookFileWriter.addStringReplacement( "FILTER_FILENAME", filterFileName );
      callsimHookFileWriter.addStringReplacement( "LOCK_FILENAME", FNAME_LOCKFILE );
      callsimHookFileWriter.addStringReplacement( "COMPRESSION_METHOD", Props.getInt( "st.i.compression_method.1" ) + "" );
      // Empty by default; the seeded simulate path adds the seed number further down.
      callsimHookFileWriter.addStringReplacement( "SEED_VALUE", "" );
      switch ( command )
        {
        case SIMULATE:
          {
          callsimHookFileWriter.addStringReplacement( "SIMULATION_PARAMETER_FILENAME", FNAME_PARAMFILE );
          //
          callsimHookFileWriter.addStringReplacement( "NUM_BATCHES", resultDef.getPartTestCount() + "" );
          //
          cleanResultsDir( result2seed( resultDef ) );
          // The leaf's final result file is removed for every simulation, seeded or not.
          ResultFileName.removeFinalResultsFile( pathAbsDir );
          // 
          if ( resultDef.isDefaultBatch() )
            { // Create simulation parameter file for default batches
            // Default batches use the leaf directory itself, with the Batches directory directly
            // below it.
            FileOPs.mkDirs( absBaseDir + BM_BATCHES_DIR );
            ParaFileCreator.createParaFile( paramFileTemplateName, absParaFileName, simParaPath, attributesLists );
            if ( Props.getBool( "st.b.create_default_batches_result_files.1" ) )
              for ( int i = 0; i < resultDef.getPartTestCount(); i++ )
                {
                // For example, part test 3 gives "Batches" + separator + "Batch03" + the extension
                // for new files.
                createdPartialResultFileRelFileNameList.add( BM_BATCHES_DIR + SEP + getRelBatchFileNameForCreation( resultDef.getPartTestNumFromIndex( i ) ) );
                }
            callsimHookFileWriter.addStringReplacement( "FINAL_RESULT_FILENAME", ResultFileName.getFinalResultRelFileNameForNewFiles() );
            }
          else 
            { // Create simulation parameter file for a single batch or independent replication
            //
            setSimulationMethod( resultDef, true );
            //
            if ( isBM() )
              {
              FileOPs.mkDirs( absBaseDir + BM_BATCHES_DIR );
              FileOPs.mkDirs( absBaseDir + BM_EXPORTS_DIR );
              }
            ParaFileCreator.createParaFile( paramFileTemplateName, absParaFileName, simParaPath, attributesLists );
            assert new File( absBaseDir ).exists() && new File( absBaseDir ).isDirectory();
            //
            if ( isBM() )
              for ( int i = 0; i < resultDef.getPartTestCount(); i++ )
                {
                // Batch mean lists one export file per requested batch in Exports. Independent
                // replication lists the single Export file of the seed directory.
                createdExportResultFileRelFileNameList.add( BM_EXPORTS_DIR + SEP + getRelBatchFileNameForCreation( resultDef.getPartTestNumFromIndex( i ) ) );
                }
              else 
                {
                createdExportResultFileRelFileNameList.add( IR_EXPORT_FNAME + ResultFileName.getResultFileExtensionForNewFiles() );
                }
            if ( isBM() )
              {
              if ( Props.getBool( "st.b.create_seeded_batches_result_files.1" ) )
                for ( int i = 0; i < resultDef.getPartTestCount(); i++ )
                  {
                  createdPartialResultFileRelFileNameList.add( BM_BATCHES_DIR + SEP + getRelBatchFileNameForCreation( resultDef.getPartTestNumFromIndex( i ) ) );
                  }
              }
            else 
              { 
              if ( Props.getBool( "st.b.create_drop_result_files.1" ) )
                {
                createdPartialResultFileRelFileNameList.add( IR_DROP_FNAME + ResultFileName.getResultFileExtensionForNewFiles() );
                }
              }
            // The seed number is passed to the script only for seeded runs; default batches keep
            // the empty value.
            callsimHookFileWriter.addStringReplacement( "SEED_VALUE", resultDef.getSeedDef().seedNum + "" );
            callsimHookFileWriter.addStringReplacement( "FINAL_RESULT_FILENAME", "none" );
            }
          Strings batchesOptionConfigArgList = new Strings();   // Prepared, but currently unused
          batchesOptionConfigArgList.add( resultDef.getOptionArgumentString() );
          //
          break;
          }
        case COLLECT:
          {
          ResultFileName.removeFinalResultsFile( pathAbsDir );
          // Collect always works on the leaf directory, because a null resultDef selects the null
          // seed in the calls above.
          assert resultDef == null;
          //
          ParaFileCreator.createParaFile( paramFileTemplateName, absParaFileName, simParaPath, attributesLists );
          //
          int batchCount = 0;
          // Collect has no result type to decide from, so the method comes from the tree state and
          // must be known.
          setSimulationMethod( (ResultDef) null, true );
          for ( NumberedDirEntry seedEntry : new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ) )
            {
            String seedDir = seedEntry.fullPath + SEP;
            if ( isBM() )
              for ( NumberedDirEntry batchEntry : new NumberedDirEntries( seedDir + BM_EXPORTS_DIR, BM_BATCH_FNAME_BASE, false, sc ) )
                {
                // Paths are relative to the leaf directory, for example the seed directory name,
                // then "Exports", then "Batch02" with its extension.
                importedResultFilesRelFileNameList.add( seedEntry.fullName + SEP + BM_EXPORTS_DIR + SEP + batchEntry.fullName );
                batchCount++;
                }
              else
                {                   
                // Independent replication contributes at most one Export file per seed directory.
                String fname = ResultFileName.findResultFile( seedDir, IR_EXPORT_FNAME );
                if ( fname != null )
                  {
                  importedResultFilesRelFileNameList.add( seedEntry.fullName + SEP + fname );
                  batchCount++;
                  }
                }
              }
          // NOTE: Be careful: Only things like "st.i.callsim_nice_level.1" were set before collecting
          //                   Now you must add info for collecting parameters
          if ( batchCount != 0 )
            {
            // For collect, NUM_BATCHES is the number of export files found across all seeds, not a
            // configured count.
            callsimHookFileWriter.addStringReplacement( "NUM_BATCHES", batchCount + "" );
            callsimHookFileWriter.addStringReplacement( "FINAL_RESULT_FILENAME", ResultFileName.getFinalResultRelFileNameForNewFiles() );
            callsimHookFileWriter.addStringReplacement( "SIMULATION_PARAMETER_FILENAME", FNAME_PARAMFILE );
            }
          else
            {
            // Deletes the parameter file created above before throwing, so a collect with nothing
            // to do does not leave it behind. The catch below then releases the lock.
            new File( absParaFileName ).delete();
            throw new SimTreeException( "Nothing to do, no results found to collect" );
            }
          //
          break;
          }
        default:
          assert false;
        }
      callsimHookFileWriter.addStringReplacement( "SIMULATION_PROGRAM_CALL", simulationBinaryPath );
      callsimHookFileWriter.addStringReplacement( "PARTIAL_RESULT_FILENAMES", createdPartialResultFileRelFileNameList.toSingleString() );
      callsimHookFileWriter.addStringReplacement( "EXPORT_RESULT_FILENAMES", createdExportResultFileRelFileNameList.toSingleString() );
      callsimHookFileWriter.addStringReplacement( "IMPORTED_RESULT_FILENAMES", importedResultFilesRelFileNameList.toSingleString() );
      // Writes the script only after every replacement has been added. All earlier failures
      // therefore leave no script behind.
      callsimHookFileWriter.createFile();
      //
      assert isLocked( resultDef );
      }
    catch ( SimTreeException e )
      {
      // Releases the lock taken at the start, so a failed preparation does not leave the directory
      // locked. The new exception carries only the message of the original one.
      unlockDir( result2seed( resultDef ) );
      throw new SimTreeException( e.getMessage() );
      }
    }
  
  /**
   * Returns true when the run should be skipped and stores the reason in stringContainer. Checks
   * run in order: results already complete, directory locked, then existing results of the other
   * kind. Default batches and seeded results never coexist.
   */
  public boolean skipSimulate( ResultDef resultDef, StringContainer stringContainer ) throws SimTreeException
    {
    if ( !isSimulateRequired( resultDef, stringContainer ) ) return true;
    //
    if ( skipCondition( isLocked( resultDef ), "Result directory is locked", stringContainer ) ) return true;
    //
    if ( resultDef.isDefaultBatch() )
      return skipCondition( getExistingSeeds().size() != 0, "seeded results exist", stringContainer );
    else 
      return skipCondition( getExistingDefaultBatches().size() != 0, "results for default batches exist", stringContainer );
    }

  /**
   * Collect is skipped, with the first matching reason recorded, when a lock exists anywhere, when
   * no export results exist, when default batches exist, or when a final result has already been
   * produced.
   */
  public boolean skipCollect( StringContainer statusContainer ) throws SimTreeException
    {
    if ( skipCondition( isLocked( (SeedDef) null ), "Result directory is locked", statusContainer ) ) return true;
    //
    if ( skipCondition( atLeastOneSeedIsLocked(), "At least one seed is locked", statusContainer ) ) return true;
    //
    if ( skipCondition( getExistingSeededResults( true ).size() == 0, "no result files exist", statusContainer ) ) return true;
    //
    if ( skipCondition( getExistingDefaultBatches().size() != 0, "result files for default batches exist", statusContainer ) ) return true;
    //
    if ( skipCondition( getFinalResultsFile() != null, "final results file exists", statusContainer ) ) return true;
    //
    return false;
    }

  //=============================================================================================================
  //== Private parts
  //=============================================================================================================
  
  private boolean atLeastOneSeedIsLocked() throws SimTreeException
    {
    for ( SeedDef seedDef : getExistingSeeds() )
      if ( isLocked( seedDef ) )
        return true;
    //
    return false;
    }

  /**
   * For a seeded definition, it compares the requested part tests with those found among the
   * export results of the same seed. For default batches, it requires the final result file and an
   * identical set of batch numbers. For example, requesting batches {1,2,3} while exports hold
   * {1,2} means a simulation is required.
   */
  private boolean isSimulateRequired( ResultDef resultDef, StringContainer stringContainer ) throws SimTreeException
    {
    if ( !resultDef.isDefaultBatch() )
      { // Simulate for result directory with seed
      ResultDefs resultDefs = getExistingSeededResults( true );
      ResultDef       existingResultDef = null;    
      // If several seed entries carry the same number, the last one found is used for the
      // comparison.
      for ( ResultDef b : resultDefs )
        if ( b.getSeedDef().seedNum == resultDef.getSeedDef().seedNum )
          existingResultDef = b;
      if ( existingResultDef == null )
        return true;
      if ( !resultDef.containsIdenticalPartTestNums( existingResultDef.getPartTestNums() ) )
        return true;
      }
    else 
      { // Simulate for default batches
      if ( getFinalResultsFile() == null )
        return true;
      if ( !resultDef.containsIdenticalPartTestNums( getExistingDefaultBatchNumberList() ) )
        return true;
      }
    // 
    stringContainer.setString( "Required results exists" );
    return false;
    }
  
  /**
   * A null seed stands for the leaf directory, where default batches are kept.
   */
  private static boolean meansDefaultBatch( SeedDef seedDef )
    {
    if ( seedDef == null ) return true;
    return false;
    }
  
  private boolean isLocked( SeedDef seedDef ) throws SimTreeException
    {
    return FileOPs.existsFile( absLockFileName( seedDef ) );
    }
  
  private static SeedDef result2seed( ResultDef resultDef )
    {
    if ( resultDef == null ) return null;
    return resultDef.getSeedDef();
    } 
  
  private String getAbsWorkingDirName( SeedDef seedDef ) throws SimTreeException
    {
    if ( meansDefaultBatch( seedDef ) )
      return pathAbsDir;
    // An existing seed directory with that number is reused, whatever name it was found under.
    String existingDir = new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ).getExistingEntryBaseName( seedDef.seedNum );
    if ( existingDir == null )
      return pathAbsDir + SEP + SEED_FNAME_BASE + getCanonNrForCreation( seedDef.seedNum );
    return pathAbsDir + SEP + existingDir;
    }

  private static SimulationMethodEnum iCheckSimulationMethodFound( SimulationMethodEnum alreadyFoundMethod, SimulationMethodEnum newFoundMethod, SimParaPath simParaPath ) throws SimTreeException
    {
    // null means no method has been found yet, so the first one found is accepted. A repeat of the
    // same method is also accepted; a different one throws.
    if ( alreadyFoundMethod == null || alreadyFoundMethod == newFoundMethod )
      return newFoundMethod;
    throw new SimTreeException( "Result dir for " + simParaPath.toFormattedString() + " is inconsistent, contains fragments of more than one simulation method" );
    }
  
  private static boolean skipCondition( boolean condition, String text, StringContainer stringContainer )
    {
    if ( condition ) 
      {
      stringContainer.setString( text );
      return true;
      }
    return false;
    }

  private static String getCanonNrForCreation( int nr )
    {
    // For objects we need to create, always generate a number with 2 digits.
    // This allows a simple alphabetic sorting of names by the operating system.
    //
    assert nr >= 0;    
    // "%02d" pads to a minimum width of two: 7 gives "07", while 123 stays "123".
    return String.format( "%02d", nr );
    }

  private static String getRelBatchFileNameForCreation( int batchNum )
    {
    // For example, batch 5 gives "Batch05" followed by the extension for new files.
    return BM_BATCH_FNAME_BASE + getCanonNrForCreation( batchNum ) + ResultFileName.getResultFileExtensionForNewFiles();
    }
  
  // If 'enumExports' = true, then return export results.
  // Otherwise return non-export results.
  //
  private ResultDefs getExistingSeededResults( boolean enumExports ) throws SimTreeException
    {
    // Builds one ResultDef per seed directory that holds matching results; seeds without any are
    // left out. The result is empty when the simulation method is unknown.
    ResultDefs ret = new ResultDefs();
    //
    setSimulationMethod( (ResultDef) null, false );
    if ( simulationMethod == null ) return ret;
    //
    SeedDef     seedDef;
    Integers      partTests;
    for ( NumberedDirEntry seedDirEntry: new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ) )
      {
      seedDef = new SeedDef( seedDirEntry.number );
      if ( isBM() )
        {
        // The temporary definition with no part tests only serves to locate this seed's working
        // directory for the scan.
        partTests = getExistingBMPartTestNumberEntries( new SimulateBatchesResultDef( seedDef, new Integers() ), enumExports ).getNumbers();
        if ( partTests.size() != 0 )
          ret.addResultDef( new SimulateBatchesResultDef( seedDef, partTests ) );
        }
      else 
        {
        String fnameBase = enumExports ? IR_EXPORT_FNAME : IR_DROP_FNAME;
        if ( ResultFileName.findResultFile( seedDirEntry.fullPath, fnameBase ) != null )
          ret.addResultDef( new SimulateDropResultDef( seedDef ) );
        }
      }
    //
    return ret;
    }

  private SeedDefs getExistingSeeds() throws SimTreeException
    {
    SeedDefs ret = new SeedDefs();
    for ( NumberedDirEntry seedDirEntry : new NumberedDirEntries( pathAbsDir, SEED_FNAME_BASE, true, sc ) )
      ret.add( new SeedDef( seedDirEntry.number ) );
    return ret;
    }

  /**
   * Removes only the files this class knows by name, and result files whose names are valid, so
   * unknown files in the directory are kept. The leaf directory itself is never removed; only a
   * seed directory is.
   */
  private void cleanResultsDir( SeedDef seedDef ) throws SimTreeException
    {
    //
    // Removes simulation files. 
    //
    // NOTE: DO NOT REMOVE DIRECTORY CONTENT RECURSIVELY, e.g using FileOPs.cleanDirRecursively()
    //
    String baseDir = getAbsWorkingDirName( seedDef );
    String fbase = baseDir + SEP;
    //
    // Remove files 
    //
    new PackedFile( fbase + "simtree-callsim" ).remove();
    new PackedFile( fbase + FNAME_PARAMFILE ).remove();
    new PackedFile( fbase + FNAME_PARSER_LOGFILE ).remove();
    new PackedFile( fbase + Props.getStr( "st.s.simprog_redir_filename_base.1" ) + Props.getStr( "st.s.redir_out_filename_ext.1" ) ).remove();
    new PackedFile( fbase + Props.getStr( "st.s.simprog_redir_filename_base.1" ) + Props.getStr( "st.s.redir_err_filename_ext.1" ) ).remove();
    // 
    // Remove special files
    //
    String [] dirContent = FileOPs.listDir( baseDir );
    // Redirect output files whose names start with the study basename prefix are matched by their
    // out or err extension.
    for ( String fname: dirContent )
      if ( fname.startsWith( StudyRootVFS.getFileBasenameWithDash() ) &&
           ( fname.contains( Props.getStr( "st.s.redir_out_filename_ext.1" ) ) ||
             fname.contains( Props.getStr( "st.s.redir_err_filename_ext.1" ) ) ) )
        new PackedFile( fbase + fname ).remove();
    new PackedFile( fbase + getRelConfigFileName( CommandEnum.SIMULATE ) ).remove();
    new PackedFile( fbase + getRelConfigFileName( CommandEnum.COLLECT ) ).remove();
    new PackedFile( fbase + "simtree-time.tmp" ).remove();
    // The leaf's final result file is removed even when a seed directory is being cleaned.
    ResultFileName.removeFinalResultsFile( pathAbsDir );
    // 
    // Remove subdirs
    //
    removeSubdirWithResultFiles( baseDir, BM_BATCHES_DIR, BM_BATCH_FNAME_BASE );
    removeSubdirWithResultFiles( baseDir, BM_EXPORTS_DIR, BM_BATCH_FNAME_BASE );
    //
    // Remove result files
    //
    ResultFileName.removeResultFile( fbase + IR_DROP_FNAME );
    ResultFileName.removeResultFile( fbase + IR_EXPORT_FNAME );
    //
    // Remove directory (if any)
    //
    if ( !meansDefaultBatch( seedDef ) )
      FileOPs.rmDir( baseDir );
    }

  /**
   * Does nothing when the subdirectory is absent. Otherwise it deletes only entries that are valid
   * result file names with the given start, then removes the subdirectory.
   */
  private static void removeSubdirWithResultFiles( String baseDir, String relSubDirName, String fileNameStart ) throws SimTreeException
    {
    String subDirName = baseDir + SEP + relSubDirName;
    if ( !new File( subDirName ).exists() ) return;
    for ( String dirEntry: FileOPs.listDir( subDirName ) )
      if ( ResultFileName.isValidResultFileName( dirEntry, fileNameStart ) ) 
        FileOPs.rmFile( subDirName + SEP + dirEntry );
    FileOPs.rmDir( subDirName );
    }
  
  private NumberedDirEntries getExistingBMPartTestNumberEntries( ResultDef resultDef, boolean enumExports ) throws SimTreeException
    {
    // false selects the Batches directory and true selects Exports, each under the working
    // directory of the definition's seed.
    return new NumberedDirEntries( getAbsWorkingDirName( resultDef ) + SEP + ( enumExports ? BM_EXPORTS_DIR : BM_BATCHES_DIR ), BM_BATCH_FNAME_BASE, false, sc );
    }
  
  private Integers getExistingDefaultBatchNumberList() throws SimTreeException
    {
    // Always reads the leaf's Batches directory, where default batches are stored.
    return new NumberedDirEntries( pathAbsDir + SEP + BM_BATCHES_DIR, BM_BATCH_FNAME_BASE, false, sc ).getNumbers();
    }

  private String absLockFileName( SeedDef seedDef ) throws SimTreeException
    {
    return getAbsWorkingDirName( seedDef ) + SEP + FNAME_LOCKFILE; 
    }
  
  private static String getRelConfigFileName( CommandEnum commandEnum )
    {
    // NOTE: This file gets its name from the commands list.
    //
    return StudyRootVFS.getFileBasenameWithDash() + commandEnum.commandName + Props.getStr( "st.s.config_filename_ext.1" );
    }

  private boolean lockDir( SeedDef seedDef ) throws SimTreeException
    {
    String fname = absLockFileName( seedDef );
    try
      {
      // createNewFile() returns TRUE only if that name does not yet exist.
      // So the exclusive lock is made by the operating system when creating the file:
      // of two processes or threads trying in parallel, only one succeeds.
      //
      return new File( fname ).createNewFile();
      } 
    catch ( IOException e )
      {
      // On an I/O error the lock file is deleted again, if it was created, and the lock counts as
      // not taken.
      new File( fname ).delete();
      return false;
      }
    }
  
  private int unlockDir( SeedDef seedDef ) throws SimTreeException
    {
    // Returns what FileOPs.rmFile reports, which unlockAllExistingResults adds up.
    return FileOPs.rmFile( absLockFileName( seedDef ) ) ;
    }

  private boolean iRemoveResult( SeedDef seedDef ) throws SimTreeException
    {
    // A locked working directory is left as it is and reported with false.
    if ( !isLocked( seedDef ) )
      {
      cleanResultsDir( seedDef );
      return true;
      }
    return false;
    }
  
  private ResultDefs getExistingDefaultBatches() throws SimTreeException
    {
    ResultDefs ret = new ResultDefs();
    //
    Integers batches = getExistingDefaultBatchNumberList(); 
    // All default batch numbers go into a single definition, so the list holds zero or one
    // entries.
    if ( batches.size() != 0 )
      ret.addResultDef( new SimulateBatchesResultDef( batches ) );
    //
    assert ret.size() == 0 || ret.size() == 1;
    return ret;
    }

  /**
   * Resolves the method only on the first call. With a null resultDef it copies the tree state.
   * Otherwise the result type decides the method and must not contradict the tree state. With
   * requireKnown set, a method that is still unknown throws.
   */
  private void setSimulationMethod( ResultDef resultDef, boolean requireKnown ) throws SimTreeException
    {
    if ( simulationMethod != null ) return;
    //
    SimulationMethodEnum treeStateSimulationMethod = ResultsTreeState.getSimulationMethod( false, sc );
    if ( resultDef == null )
      simulationMethod = treeStateSimulationMethod;
    else 
      switch ( resultDef.getResultType() )
        {
        case DEFAULT_BATCHES:
        case SEEDED_BATCHES:
          {
          if ( treeStateSimulationMethod == SimulationMethodEnum.INDEPENDENT_REPLICATION )
            throw new SimTreeException( "Simulation method inconsistent" );
          //
          simulationMethod = SimulationMethodEnum.BATCH_MEAN;
          break;
          }
        case DROP:
          {
          if ( treeStateSimulationMethod == SimulationMethodEnum.BATCH_MEAN )
            throw new SimTreeException( "Simulation method inconsistent" );
          //
          simulationMethod = SimulationMethodEnum.INDEPENDENT_REPLICATION;
          break;
          }
        default:
          assert false;
        }
    // 
    if ( simulationMethod == null && requireKnown )
      throw new SimTreeException( "Cannot detect simulation method when required" );
    }

  private boolean isBM()
    {
    // Also false while the method is still unresolved, so callers that skipped setSimulationMethod
    // take the independent replication path.
    if ( simulationMethod == SimulationMethodEnum.BATCH_MEAN )
      return true;
    return false;
    }

  }
