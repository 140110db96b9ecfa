package ikr.simtree.simpara;

import ikr.simtree.base.SimTreeException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Encapsulates a single fixed simulation parameter value or a regular expression to be matched with a simulation parameter.
*/
public class ValuePattern {

public static final String REGEXP_MARKER="@";

private final Matcher matcher; // Non-null if specifies a regular expression. Warning: still can give non-numerical string matches when regex shall match only numbers.
private final String rawValue; // Non-null if specifies fixed value. Value string is valid for use with class SimPara.

protected ValuePattern(String valueString) throws SimTreeException {
   // A leading "@" marks a regular expression, e.g. "@[0-9]+". The rest of the string is the
   // pattern.
   if (valueString.startsWith(REGEXP_MARKER)) {
      // Pattern.compile throws the unchecked PatternSyntaxException for bad syntax, not
      // SimTreeException. A single matcher is kept and reused for every match.
      this.matcher=Pattern.compile(valueString.substring(REGEXP_MARKER.length())).matcher("");
      // Capturing groups are rejected, but non-capturing "(?:...)" is allowed. Regexes skip the
      // invalid-character check that fixed values get.
      if (matcher.groupCount()>0) throw new SimTreeException("Cannot handle match group in value pattern");
      this.rawValue=null;
   } else {
      this.matcher=null;
      if (!SimParaHelpers.isSimParaValueStringValid(valueString)) throw new SimTreeException("Invalid characters in value pattern");
      this.rawValue=valueString;
   }
} // c'tor

public boolean isRegExp() { if (rawValue==null) return true; else return false; }

public String getRawValue() { assert(!isRegExp()); return rawValue; }

/**
* Checks if the regular expression matches the specified value string.
* @param valueString The string to match.
* @return True if it matches.
*/
protected synchronized boolean matches(String valueString) {
   // synchronized because reset() changes the shared matcher. matches() requires the whole string
   // to match.
   return matcher.reset(valueString).matches();
}

/**
* Checks if parameter type is appropriate for the value/pattern.
* @param paraType The requested parameter type.
*/
protected void checkValueType(SimParaTypeEnum paraType) throws SimTreeException {
   // Regular expressions are not checked against the parameter type.
   if (isRegExp()) return; // Does not have a type in that case.

   assert(rawValue!=null);
   switch (paraType) {
   case INT:
      try {
         // Parsed only to test the format. The result is discarded.
         new Integer(rawValue);
      } catch (NumberFormatException e) {
         throw new SimTreeException("Invalid number format for integer "+rawValue);
      }
      break;
   case FLOAT:
      try {
         new Double(rawValue);
      } catch (NumberFormatException e) {
         throw new SimTreeException("Invalid number format for float "+rawValue);
      }
      break;
   case STRING:
      if (!SimParaHelpers.isSimParaValueStringValid(rawValue)) throw new SimTreeException("Invalid value for type string "+rawValue);
      break;
   case BOOL:
      // Only lowercase "true" or "false" is accepted here, which is stricter than Boolean.valueOf
      // in SimPara.
      if (rawValue.equals("true") || rawValue.equals("false")) { }
      else throw new SimTreeException("Invalid value for type bool "+rawValue);
      break;
   default:
      break;
   } // switch
}

} // ValuePattern
