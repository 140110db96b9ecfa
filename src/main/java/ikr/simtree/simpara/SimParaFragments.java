package ikr.simtree.simpara;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

/**
* Fragments parsed for a simulation parameter entered by the user.
*/
public class SimParaFragments {
//------------------------------------------------------------------------------------------------------------------
//  Variables

private String simParaName=null;
private Strings valueStrings=null;
private SimParaTypeEnum simParaType=null;

//------------------------------------------------------------------------------------------------------------------
//  Constructor.

public SimParaFragments(String simParaName, SimParaTypeEnum simParaType) {
   this.simParaName=simParaName;
   this.simParaType=simParaType;
}

public SimParaFragments() { }

//------------------------------------------------------------------------------------------------------------------
//  Getters and setters.

public String getSimParaName() { return simParaName; }
public void setSimParaName(String simParaName) { this.simParaName = simParaName; }
public Strings getValueStrings() { return valueStrings; }
public void setValueStrings(Strings valueStrings) { this.valueStrings = valueStrings; }
public SimParaTypeEnum getSimParaType() { return simParaType; }
public void setSimParaType(SimParaTypeEnum simParaType) { this.simParaType = simParaType; }

//------------------------------------------------------------------------------------------------------------------
//  Helpers.

/**
* Returns true if the fragments are valid to be used to form a simulation parameter.
* @return True if fragment collection is valid.
*/
public boolean isValid() {

   // A type and a non-empty name are required before the value strings are checked.
   if (simParaType==null || simParaName==null || simParaName.length()==0) return false;
   if (!SimParaHelpers.isSimParaNameValid(simParaName)) return false;
   // At least one value string is required.
   if (valueStrings==null || valueStrings.size()==0) return false;

   try {
      // The object itself is discarded. Only whether construction throws is used.
      new ValuePatterns(valueStrings, 0, simParaType); // Trigger exception if invalid.
   } catch (SimTreeException e) { return false; }

   return true;
}

} // class SimParaFragments
