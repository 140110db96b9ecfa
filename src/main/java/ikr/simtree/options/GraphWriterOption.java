/*
 * Selects the graph writer by matching the lowercased first argument against GraphWriterEnum,
 * writes its long name back into the argument list, and keeps any further arguments as extra
 * parameters for that writer. createDefault builds an option marked as a generated default that
 * selects the FLAT writer. The option may be given at most once.
 */
package ikr.simtree.options;

import ikr.simtree.base.EnumHelpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.graphwriter.GraphWriterEnum;
import ikr.simtree.launch.SimTreeContext;

  public class GraphWriterOption extends Option{

    private  GraphWriterEnum graphWriterEnum;
    
    /**
     * Stays null when only the writer name is given.
     */
    private String[] additionalArguments = null;
    
    public GraphWriterOption(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super(optionEnum, optionSource, sc);
    }
    
    @Override
    protected void parseArguments(Strings args) throws SimTreeOptionException {
      
      if (args.size() == 0)
        throw new SimTreeOptionException(this.optionEnum, "Need at least one option Argument");
      
      String arg = args.get(0).toLowerCase();
      
      // Reset so a failed match is detected even if this object was parsed before.
      this.graphWriterEnum = null;
      // The loop does not stop at the first hit, so if several writers match, the last one wins.
      for (GraphWriterEnum f: GraphWriterEnum.values()) {
        if (EnumHelpers.matches(arg, f))
          this.graphWriterEnum = f;
      }
        
      if (this.graphWriterEnum == null)
        throw new SimTreeOptionException(this.optionEnum, "Invalid or non-existing graph writer");
      
      
      this.replaceArgument(0, this.graphWriterEnum.longName);  // argument is now given by the enum's long name
      
      
      // Additional arguments for graph writer:
      if (args.size() > 1) {
        // E.g. three arguments yield a two-element array holding arguments 1 and 2.
        this.additionalArguments = new String[args.size() - 1];
        for (int i=1;i<args.size(); i++) {
          this.additionalArguments[i-1] = args.get(i);
        }
      }
    }
    
    @Override
    protected Option createDefault() throws SimTreeException{
      
      GraphWriterOption o = new GraphWriterOption(OptionEnum.GRAPH_WRITER, OptionSourceEnum.GENERATED_DEFAULT, this.sc);
      // Goes through the same parse path as user input, so the default passes the same lookup and
      // long-name replacement.
      o.setAndParseArguments(Option.makeArgumentsFromString(GraphWriterEnum.FLAT.longName));
      return o;
    }

    public GraphWriterEnum getGraphWriterEnum() {
      assert this.graphWriterEnum != null;
      return this.graphWriterEnum;
    }
    
    /**
     * May return null; callers must handle that case.
     */
    public String[] getAdditionalArguments() {
      return additionalArguments;
    }

    @Override
    protected void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException{
      
      this.checkOnlyOnce(allOptions);
      
    }
  }
