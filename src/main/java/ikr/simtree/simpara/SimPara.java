package ikr.simtree.simpara;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.options.OptionEnum;

/**
* Name, type, and value of a simulation parameter.
*/
public final class SimPara implements Comparable<SimPara> {
//------------------------------------------------------------------------------------------------------------------
//  Enums
public enum FormatEnum {  // Formats for toFormattedString() output.
    PLAIN,        // [<name> <value>]
    OPTION,       // <long option> <name> <type> <value>
    OPTION_SHORT, // <short option> <name> <type> <value>
    OPTION_SPP;   // <value>
};
//------------------------------------------------------------------------------------------------------------------
//  Static constants

protected  final static String PARA_STRING_SEP="__";
private final static String PARA_STRING_PREFIX="Para";

//------------------------------------------------------------------------------------------------------------------
//  Member fields

private final SimParaNameAndType simParaNameAndType; // Simulation parameter name and type.

private final String stringValue;  // Actual value of a simulation parameter (for booleans: true or false)
/**
 * Only the field that matches the type is set. The others keep their default of 0 or false.
 */
private int intValue;              // Loaded and converted value if type is INT.
private boolean booleanValue;      // Loaded and converted value if type is BOOL.
private double doubleValue;        // Loaded and converted value if type is FLOAT.

//------------------------------------------------------------------------------------------------------------------
//  Constructors, clone(), and destructor

/**
* Parses a simulation parameter string and builds a SimPara object.
* @param composedString The serialized simulation parameter string.  The string has the following format:
* "Para TYPI_CHAR PARA_STRING_SEP PARA_NAME PARA_STRING_SEP PARA_VALUE", where TYPE_CHAR is the first character of the
* parameter type (I, F, S, B), PARA_STRING_SEP is string separator, PARA_NAME is the parameter name and PARA_VALUE is
* the parameter value encoded as a string.
* @throws SimTreeException If parsing fails.
*/
public SimPara(String composedString) throws SimTreeException {

   String errMsg="Invalid simulation parameter "+composedString+" ";

   if (!composedString.startsWith(PARA_STRING_PREFIX))
      throw new SimTreeException(errMsg+"(Invalid prefix)");

   // The shortest accepted input, e.g. "ParaI__n__5", has 4+1+2*2+2=11 characters: the prefix, the
   // type character, two separators and at least two more characters.
   if (composedString.length()<PARA_STRING_PREFIX.length()+1+2*PARA_STRING_SEP.length()+2)
      throw new SimTreeException(errMsg+"(Invalid delimiter)");

   // Read type character.
   SimParaTypeEnum type=null;
   // The type character directly follows the prefix, with no separator in between.
   char c=composedString.charAt(PARA_STRING_PREFIX.length());
   for (SimParaTypeEnum t : SimParaTypeEnum.values()) {
      if (t.charName==c) { type=t; break; }
   }
   if (type==null)
      throw new SimTreeException(errMsg+"(Invalid type)");

   // Extract sub-fragment.
   String rest=composedString.substring(PARA_STRING_PREFIX.length()+1+PARA_STRING_SEP.length());

   // Search next separator.
   int e=rest.indexOf(PARA_STRING_SEP);
   // Names cannot contain "__", so the first separator found ends the name. Everything after it is
   // the value, which may itself contain "__".
   if (e==-1)
      throw new SimTreeException(errMsg+"(Missing separator)");

   // Read parameter name and check for validity.
   String paraName=rest.substring(0, e);

   if (!SimParaHelpers.isSimParaNameValid(paraName))
      throw new SimTreeException(errMsg+"(Name contains invalid characters)");

   // Read string value part.
   rest=rest.substring(e);
   // rest still begins with the separator, so the value must be at least one character long.
   if (rest.length()<=PARA_STRING_SEP.length())
      throw new SimTreeException("Missing parameter name");

   // Complete initialization.
   stringValue=rest.substring(PARA_STRING_SEP.length());
   simParaNameAndType=new SimParaNameAndType(paraName, type);

   // This throws if the value does not parse as the declared type. For BOOL it never throws.
   setTypedValues();
} // c'tor

public SimPara(SimParaNameAndType simParaNameAndType, String stringValue) throws SimTreeException {
   this.simParaNameAndType=simParaNameAndType;
   assert(stringValue!=null);
   this.stringValue=stringValue;

   setTypedValues();
}

/**
 * The name and type object is shared, because its clone() returns the same instance. The same
 * string and type were already converted once, so the catch is not expected to run.
 */
public SimPara clonePara() {
   try {
      return new SimPara(simParaNameAndType.clone(), stringValue);
   } catch (SimTreeException e) { assert(false); return null; }
}

//------------------------------------------------------------------------------------------------------------------
// Helpers

public boolean equals(SimPara other) {
   // Only the type and the value are compared, not the parameter name. Checking the type first
   // avoids the type assertion in compareTo.
   if (other.getParaType()!=this.getParaType()) return false;
   if (this.compareTo(other)==0) return true; else return false;
}

@Override
public int compareTo(SimPara other) {
   assert(other.getParaType()==this.getParaType());

   switch (simParaNameAndType.paraType) {
   case INT:
      if (this.intValue==other.intValue) return 0;
      else if (this.intValue<other.intValue) return -1; else return +1;
   case FLOAT:
      // Equal strings give 0 at once. Otherwise the values are compared as numbers, so "1.0" and
      // "1" compare as 0, and NaN compares as 0 with any value.
      if (this.stringValue.equals(other.stringValue)) return 0;
      else if (this.doubleValue<other.doubleValue) return -1;
      else if (this.doubleValue>other.doubleValue)  return +1;
      else return 0;
   case STRING: return this.stringValue.compareTo(other.stringValue);
   // true sorts before false.
   case BOOL:
      if (this.booleanValue==other.booleanValue) return 0;
      else if (this.booleanValue) return -1; else return +1;
   default: assert(false);
   } // switch
   return 0;
}

/**
* Returns true if the value matches the one given by parameter.
* Allows type sensitive comparison.
* @throws SimTreeException
*/
public boolean isValueEqual(String otherStringValue) throws SimTreeException {

   try {
      switch (simParaNameAndType.paraType) {
      case INT:
         // A value that is not a valid int, or is out of int range, raises NumberFormatException,
         // which is rethrown as SimTreeException.
         if (this.intValue==Integer.valueOf(otherStringValue)) return true; else return false;
      case FLOAT:
         if (this.stringValue.equals(otherStringValue)) return true;
         else {
            double otherValue=Double.valueOf(otherStringValue);
            if (this.doubleValue<otherValue) return false;
            else if (this.doubleValue>otherValue) return false;
            else return true;
         }
      case STRING: return this.stringValue.equals(otherStringValue);
      case BOOL:
         // Boolean.valueOf yields true only for "true" in any case. Any other string, such as
         // "yes", matches a false value.
         if (this.booleanValue==Boolean.valueOf(otherStringValue)) return true; else return false;
      default: assert(false);
      } // switch
   } catch (NumberFormatException e) {
      throw new SimTreeException("Invalid value "+otherStringValue+" for type "+simParaNameAndType.paraType);
   }
   return false;
}

//------------------------------------------------------------------------------------------------------------------
//  Getters and setters

public String getParaName() { return simParaNameAndType.paraName; } // Getter.
public SimParaTypeEnum getParaType() { return simParaNameAndType.paraType; } // Getter.
public String getTypeName() { return simParaNameAndType.paraType.typeName; } // Getter.
public String getStringValue() { return stringValue; } // Getter.

//------------------------------------------------------------------------------------------------------------------
//  Formatters

/**
* Returns a formatted string representation.
* @param formatEnum The format code.
* @return Formatted string.
*/
public String toFormattedString(SimPara.FormatEnum formatEnum) {

   String paraName=simParaNameAndType.paraName;
   assert(paraName!=null);
   assert(stringValue!=null);

   switch (formatEnum) {
   case PLAIN: return "["+paraName+" "+stringValue+"]";
   // Example: "<long option> n int 5", with the option text taken from OptionEnum.
   case OPTION: return OptionEnum.SIMULATION_PARAMETER.longNameWithStarter+" "+paraName+" "+getTypeName()+" "+stringValue;
   case OPTION_SHORT: return OptionEnum.SIMULATION_PARAMETER.shortNameWithStarter+" "+paraName+" "+getTypeName()+" "+stringValue;
   case OPTION_SPP: return stringValue;
   };
   return null;
} // toFormattedString()

public String toDirName() {
   String paraName=simParaNameAndType.paraName;
   assert(paraName!=null && paraName.length()!=0);

   // Example: INT "n" with value 5 gives "ParaI__n__5", the form the string constructor parses
   // back.
   return PARA_STRING_PREFIX+simParaNameAndType.paraType.charName+PARA_STRING_SEP+paraName+PARA_STRING_SEP+stringValue;
}

//------------------------------------------------------------------------------------------------------------------
//  Helpers

/**
* Converts the string parameter value to the typed value field matching the parameter type.
* @throws SimTreeException If the string cannot be converted.
*/
private void setTypedValues() throws SimTreeException {
   assert(stringValue!=null);

   try {
      switch (simParaNameAndType.paraType) {
      // "2147483648" overflows int and is rejected, just like non-numeric text.
      case INT: intValue=Integer.valueOf(stringValue); break;
      case FLOAT: doubleValue=Double.valueOf(stringValue); break;
      // Any string other than "true" (case ignored) becomes false without an error.
      case BOOL: booleanValue=Boolean.valueOf(stringValue); break;
      case STRING:
      default: break;
      }
   } catch (NumberFormatException e) {
      throw new SimTreeException("Invalid value "+stringValue+" for parameter "+simParaNameAndType.paraName);
   }
} // setTypedValues()

} // class SimPara
