/*
 * Parses a column definition of the form number, kind, optional argument, where the kind selects a
 * simulation parameter, result path, batch number or drop number column. Parsing stores the kind's
 * long name back into the argument list and, for result-path columns, builds a ResultPath keyed by
 * the search name "Col" plus the number. The dependency check rejects two definitions with the
 * same column number and ties batch and drop number columns to the presence of the batches or
 * drops option.
 */
package ikr.simtree.options;

import ikr.simtree.base.EnumHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.graphwriter.ResultPath;
import ikr.simtree.launch.SimTreeContext;

  public class ColumnDefinitionOption extends ResultPathOptionBase  {
    
    public static enum ColKindEnum{
      /**
       * The number is the exact argument count for that kind, counting column number and kind, so
       * only kinds with more than 2 carry the extra argument.
       */
      SIMULATION_PARAMETER(3), RESULT_PATH(3), BATCH_NUMBER(2), DROP_NUMBER(2);
      
      public final String longName = EnumHelpers.enumLongName(this);
      public final int paraNum;
      private ColKindEnum(int paraNum){
        this.paraNum = paraNum;
      }
    }
    
    private int colNum;
    private ColKindEnum colKindEnum;
    private String arg;  // optional argument (parameter name or result path, not used for other column kinds)
    
    
    public ColumnDefinitionOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void parseArguments(Strings args) throws SimTreeException {
      
      // The count is checked before index 1 is read; the exact count for the kind is checked
      // later.
      this.checkArgumentCondition(args.size() >= 2);
      this.colNum = this.numericArgument(0);
      
      String ks = args.get(1);
      // The loop does not stop at the first hit, so if several kinds match, the last matching one
      // is kept.
      for (ColKindEnum k: ColKindEnum.values()) {
        if (EnumHelpers.matches(ks, k))
          this.colKindEnum = k;
      }
      if (this.colKindEnum == null)
        throw new SimTreeOptionException(this.optionEnum, "Invalid column type " + ks);
      
      // Checked only once the kind is known, e.g. a BATCH_NUMBER column given three arguments
      // fails because it needs exactly 2.
      this.checkArgumentCount(this.colKindEnum.paraNum);
  
      // Config-file and commandline strings built from the arguments then show the canonical long
      // name instead of the user's spelling.
      this.replaceArgument(1, this.colKindEnum.longName);
      
      if (this.colKindEnum.paraNum > 2)
        this.arg = args.get(2);
        
      // E.g. column 3 yields a ResultPath named "Col3" built from the given path argument.
      if (this.colKindEnum == ColKindEnum.RESULT_PATH)
        this.resultSource = new ResultPath(this.getColSearchName(), new PrintServerPath(this.arg));
    }

    public int getColNum() {
      return this.colNum;
    }
    
    public ColKindEnum getColKind() {
      return this.colKindEnum;
    }
    
    public String getColArg() {
      return this.arg;
    }
    
    public String getColSearchName(){
      return "Col" + this.getColNum();
    }

    @Override
    public ResultPath getResultSource() {
      // Only result-path columns set resultSource in parseArguments.
      assert this.colKindEnum == ColKindEnum.RESULT_PATH;
      return super.getResultSource();
    }

    public String getParaName() {
      assert this.colKindEnum == ColKindEnum.SIMULATION_PARAMETER;
      return this.arg;
    }

    @Override
    protected void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException {
      
      // Each column number may be defined only once.
      super.conflictWhenFirstArgEqual(allOptions);
      
      // Column number columns only make sense when the matching option exists, so its absence is
      // an error here.
      if (this.colKindEnum == ColKindEnum.BATCH_NUMBER)
        this.requiresOption(allOptions, OptionEnum.BATCHES);
      
      else if (this.colKindEnum == ColKindEnum.DROP_NUMBER)
        this.requiresOption(allOptions, OptionEnum.DROPS);
      
    }
  }
