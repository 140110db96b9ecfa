package ikr.simtree.simpara;

/**
* Provides helper functions regarding simulation parameters.
*/
public abstract class SimParaHelpers {
//------------------------------------------------------------------------------------------------------------------
//  Main functions

/**
* Returns true if the name is valid for a simulation parameter.
* @param paraName The name to check.
* @return True if it is valid.
*/
public static boolean isSimParaNameValid(String paraName) {
   return isNameValid(paraName);
}

// Substrings that must not occur in names or values.
private final static String []alwaysInvalidStrings={
   "%",
   "$",
   "!",
   "&",
   "#",
   "/",
   "*",
   "?",
   ":", // Used as item separator in the OPTION_SPP path format.
   "=",
   "(",
   ")",
   "[",
   "]",
   ",",
   "\"",
   ";",
   "~",
   "+",
   "{",
   "}",
   "\\",
   "<",
   ">",
   "|",
   "\'",
   "\u00b4",
   "`",
   "__"       // Conflicts with our path encoding.
};

/**
* Returns true if the name is valid.
* @return True if it is valid.
*/
public static boolean isNameValid(String name) {
   // This is a substring test, so "a__b" is rejected while "a_b" passes. An empty name passes.
   for (String element : alwaysInvalidStrings) {
      if (name.contains(element)) return false;
   }
   return true;
}

/**
* Returns true if the value is valid for a simulation parameter.
* @param valueString The value to check.
* @return True if it is valid.
*/
protected static boolean isSimParaValueStringValid(String valueString) {
   // Values follow exactly the same character rules as names.
   return isNameValid(valueString);
}

} // Class SimParaHelpers
