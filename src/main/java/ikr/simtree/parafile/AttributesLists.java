package ikr.simtree.parafile;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.simpara.SimPara;

import java.util.ArrayList;

/**
 * Attribute list for (multi) parameter files
 * 
 * 
 */
public class AttributesLists extends ArrayList<AttributeList> {
	/**
	 * Searches in the list (this) for an attribute list that matches the given
	 * simulation parameter. A match is given if the simulation parameter name
	 * and the value in the attribute lists refers to P(n) and the value is the
	 * same as P(n) within the simulation parameter path for which we want a
	 * parameter file to be written. If there is no match, returns null
	 * 
	 * @param simPara
	 *            the simulation parameter for which the matching list
	 *            should be returned
	 * @return the attribute list or null if no suitable attribute list could be
	 *         found
	 * @throws SimTreeException
	 */
	protected AttributeList getAttributeListForSimPara(SimPara simPara)
			throws SimTreeException {
		// The first match wins. The name must match exactly, while the value is compared through
		// isValueEqual rather than string equality.
		for (AttributeList al : this) {
			StringPair sp = al.getSimParaNameAndValue();
			// Equal -> use this attribute list if the value
			// refers to the same parameter P(n) and the value matches
			if (sp.firstStr.equals(simPara.getParaName())
					&& simPara.isValueEqual(sp.secondStr))
				return al;
		}
		// Null means the parameter has no attributes, and createParaFile then adds nothing for it.
		return null;
	}

	/**
	 * Inserts the new attribute list al into the list if the attribute lists do
	 * not refer to the same start parameter
	 * 
	 * @param al
	 *            the new attribute list
	 * @throws SimTreeException
	 *             on double definition of the same attribute
	 */
	public void addAttributeList(AttributeList al) throws SimTreeException {

		// Only a repeat of both name and value is rejected. Lists for N=4 and N=8 may coexist, but
		// a second list for N=4 throws.
		for (AttributeList attributeList : this) {
			if (attributeList.getSimParaNameAndValue().firstStr.equals(al
					.getSimParaNameAndValue().firstStr)
					&& attributeList.getSimParaNameAndValue().secondStr.equals(al
							.getSimParaNameAndValue().secondStr))
				throw new SimTreeException(
						"Double definition of attribute list");
		}
		add(al);
	}
}
