package ikr.simtree.simpara;

/**
* Name and type of a simulation parameter.
*/
public class SimParaNameAndType {
//------------------------------------------------------------------------------------------------------------------
//  Member variables

public final String paraName; // Name of the simulation parameter.
public final SimParaTypeEnum paraType; // Type of the simulation parameter.

//------------------------------------------------------------------------------------------------------------------
//  C'tor

public SimParaNameAndType(String paraName, SimParaTypeEnum paraType) {
   this.paraName=paraName;
   this.paraType=paraType;
   // This check runs only when assertions are enabled. Otherwise invalid names are accepted.
   assert(SimParaHelpers.isSimParaNameValid(paraName));
}

@Override
public SimParaNameAndType clone() { return this; } // Kind of lightweight clone.

} // class SimParaNameAndType
