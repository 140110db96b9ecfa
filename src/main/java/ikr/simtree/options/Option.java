package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.StringPair;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;

import java.util.Iterator;

  /**
   * Base of all options. It keeps the argument strings, leaves parsing to subclasses, and checks
   * each option against the full option list.
   */
  public abstract class Option {
    
    // ---- Enumeration definitions ----
    
    // 1)
    // Bestimmt, wie mehrere Flags desselben Namens gemerged werden beim Merge der Commandlineoptionen und Konfigurationsoptionen.
    //
    protected static enum MergeModeEnum {ADD, CONFLICT, IGNORE, REPLACE, REPLACE_WHEN_1ARG_EQUAL_ELSE_IGNORE, REPLACE_WHEN_1ARG_EQUAL_ELSE_ADD}
    
    // 2)
    // Bestimmt, ob und wo eine Option in der Konfiguration gespeichert wird.
    //
    protected static enum SaveTargetEnum {GLOBAL_CONFIG_FILE_ONLY, CUSTOM_CONFIG_FILE_ONLY, ANY_CONFIG_FILE, NA}  // NA bezeichnet Options, die niemals gespeichert werden
    
    // 3)
    protected static enum SaveConditionEnum {WHEN_FROM_COMMANDLINE_ONLY, ALWAYS, NEVER}
    
    // ---- Member ----
    
    public final OptionEnum optionEnum;
    
    /**
     * Subclasses may overwrite entries with canonical names. Config file pairs and command-line
     * strings are built from this list.
     */
    private Strings arguments;
    private final OptionSourceEnum source;
    
    protected final SimTreeContext sc;
    
    // ----Konstruktor und Verwaltungsmethoden ----
    
    protected Option(OptionEnum optionEnum, OptionSourceEnum optionSource, SimTreeContext sc) {
      super();
      this.optionEnum = optionEnum;
      this.source = optionSource;
      this.sc = sc;
    }
    
    protected void setAndParseArguments(Strings arguments) throws SimTreeException{
      assert arguments != null;
      // The arguments must be stored before parsing, because subclass parsers read them through
      // numericArgument, checkArgumentCount and replaceArgument.
      this.arguments = arguments;
      this.parseArguments(arguments);
    }
    
    protected OptionSourceEnum getSource(){
      assert this.source != null;
      return this.source; 
    }
    
    // ---- Allgemeine Methoden: ----
    
    protected Option.MergeModeEnum getMergeMode(){
       return this.optionEnum.mergeMode;
    }
    
    protected OptionEnum getOptionEnum(){
      return this.optionEnum;
    }

    
    protected Option.SaveTargetEnum getSaveTarget(){
      return this.optionEnum.saveTarget;
    }
    
    protected Option.SaveConditionEnum getSaveCondition(){
      return this.optionEnum.saveCondition;
    }
    
    protected void replaceArgument(int i, String newArg){          // ersetzt ein Argument
      // This is the same list that was passed to parseArguments, so the parser's own args also
      // shows the new value.
      this.arguments.set(i, newArg);
    }
    
    // ---- Createdefault: Spezifikation, wie ein Default-Objekt generiert werden sollte (wenn das null liefert, ist es nicht implementiert). ----

    protected Option createDefault() throws SimTreeException{
      return null;
    }
    
    
    // ---- Parse Arguments: muss in ableitenden Klassen implementiert werden ----
    
    protected abstract void parseArguments(Strings arguments) throws SimTreeException;
    
    // ---- Modify options: die schnellste Möglichkeit mit Flags zu interagieren
    
    protected boolean modifyOptions(Options allOptions, CommandEnum cmd)  throws SimTreeException{
      
      // Das default der Methode ist, keine Flags einzufügen
      return false;
    }

    // ---- Check dependencies: Funktionalitäten, die jeweils überschrieben werden ----
     
    protected abstract void checkDependencies(Options allOptions, CommandEnum cmd) throws SimTreeException;         // Endkontrolle aller Optionen
    protected void finalizeInit(Options allOptions) throws SimTreeException{}  // allgemeines Init 
    
    // ---- Final message: Funktionalitäten, die jemand explizit ausprogrammieren muss ----
    
    protected void finalMessage(){}   // Endmeldung
       
    // ---- Commandline Helpers: Helferlein ----

    protected void conflictWhenFirstArgEqual(Options allOptions) throws SimTreeException{
      
      // Assumes that this option and every other option of the same kind have a first argument.
      for (Option other: allOptions) {
        if (other.optionEnum == this.optionEnum && other != this)
          if (this.arguments.get(0).equals(other.arguments.get(0))) // equals prüft Strings über ihren Inhalt!
            throw new SimTreeOptionException(this.optionEnum, "More than one option with the given argument " + this.arguments.get(0));
      }
    }
    
    protected void checkOnlyOnce(Options allOptions) throws SimTreeException{
      
      // The count includes this option itself, so a value above 1 means a duplicate.
      if (allOptions.getOptions(this.optionEnum).size() > 1)
          throw new SimTreeOptionException(this.optionEnum, "Option must not given more than once");
    }
    
    protected void conflictsWith(Options allOptions, OptionEnum otherOption) throws SimTreeException{
      
      // Any occurrence of the other option fails, whatever its arguments are.
      if (allOptions.getOptions(otherOption).size() != 0)
        throw new SimTreeOptionException(this.optionEnum, "Option conflicts with given option " + otherOption.longNameWithStarter);
    }
    
    protected void requiresOption(Options allOptions, OptionEnum otherOption) throws SimTreeException{
      
      if (allOptions.getOptions(otherOption).size() == 0)
        throw new SimTreeOptionException(this.optionEnum, "Option requires " + otherOption.longNameWithStarter);
    }
    
    protected void checkArgumentCondition(boolean condition) throws SimTreeException{
      if (condition == false)
        throw new SimTreeOptionException(this.optionEnum, "Invalid or missing parameters");
    }
    
    protected void checkArgumentCount(int num) throws SimTreeException{
      // Compares the total count, not the extra arguments. For example, a result path column needs
      // exactly 3.
      if (this.arguments.size() != num)
        throw new SimTreeOptionException(this.optionEnum, "Exactly " + num + " parameter(s) required");
      
    }
    protected int numericArgument(int pos) throws SimTreeException {
      int argument;
      try {
        // Accepts signed decimal integers. Non-numeric text or values outside the int range become
        // an option error.
        argument = new Integer(this.arguments.get(pos));  // Parsen und Validierung in einem Schritt
      } catch (NumberFormatException e) { 
        throw new SimTreeOptionException(this.optionEnum, "Numeric argument required for option "+ this.optionEnum.longName);
      }
      return argument;
    }
    
    public  StringPair createConfigFileStringPair(){
      // Every argument is prefixed by a space, so {"3","x"} gives " 3 x" and an empty list gives
      // "".
      String argsStr = "";
      for (int j=0; j < this.arguments.size(); j++)
        argsStr += " " + this.arguments.get(j);
      return new StringPair(this.optionEnum.longName, argsStr);
    }
    
    protected String createCommandlineString(){
      // Uses the long name, whereas option2commandline uses the short name.
      String str = this.getOptionEnum().longNameWithStarter;
      for (int j=0; j < this.arguments.size(); j++)
        str += " " + this.arguments.get(j);
      return str;
    }
    
    // Wrapper, um aus einem einzelnen Argument eine Argumentliste zu machen
    protected static Strings makeArgumentsFromString(String arg){
      return new Strings(arg);
    }
    
    protected static Strings makeArgumentsFromStrings(String[] arguments){
      Strings sl = new Strings();
      for (String s:arguments)
        sl.add(s);
      return sl;
    }
    
    protected boolean isFirstArgEqual(Option other){
      // Unlike conflictWhenFirstArgEqual, this returns false when either option has no arguments.
      return this.arguments.size() > 0 && other.arguments.size() > 0 && this.arguments.get(0).equals(other.arguments.get(0));
    }
    
    // Helfer um leichter Main-Parameter erzeugen zu können
    public static String option2commandline(OptionEnum e, String str){
      // The result starts with a space so that calls can be chained. A non-null value is wrapped
      // in single quotes, for example " <short> 'ab'".
      String ret = " " + e.shortNameWithStarter;
      if (str != null){
        ret += " '" + str + "'";
      }
      return ret;
    }
    
    // Helfer um leichter Main-Flags erzeugen zu können
    public static String option2commandline(OptionEnum e){
      return option2commandline(e, null);
    }
  }
