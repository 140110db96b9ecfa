package ikr.simtree.parafile;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.StringPair;
import ikr.simtree.base.StringPairs;
import ikr.simtree.simpara.SimPara;
import ikr.simtree.simpara.SimParaPath;

/**
 * Abstract class used to create parameter files from a template
 * 
 * 
 */
public abstract class ParaFileCreator {
	/**
	 * Creates one output parameter file with full path name
	 * absTargetFileName using the template named absTemplateFileName and the
	 * simulation parameter definitions given in path (SimPara objects) that
	 * must go into the parameter file. In addition, a list of attributes that
	 * should be amended to the template can be provided in attributesLists.
	 * 
	 * @param absTemplateFileName
	 *            full path name to the template file to be used for building
	 *            the output parameter file
	 * @param absTargetFileName
	 *            absolute path of the target file which should be written by
	 *            this method
	 * @param path
	 *            simulation parameters, must be in itemized form
	 * @param attributesLists
	 *            a set of attributes for simulation parameters, null if there
	 *            are no attributes necessary
	 * @throws SimTreeException
	 */

	public static void createParaFile(String absTemplateFileName,
			String absTargetFileName, SimParaPath path,
			AttributesLists attributesLists) throws SimTreeException {
		// Build a map of name/value pairs from the parameter path
		StringPairs spList = new StringPairs();

		// add the simulation parameters to the list of pairs
		for (SimPara sp : path) {

			assert sp.getParaName() != null;
			assert sp.getStringValue() != null;

			// All path parameters go in before any attribute, so an attribute that clashes with a
			// parameter appearing later in the path is still caught below.
			spList.add(new StringPair(sp.getParaName(), sp.getStringValue()));
		}

		// Add the attributes for each simulation parameter, depending on the
		// matching entries in the attribute lists handed by caller
		if (attributesLists != null) {
			// Only parameters with a matching attribute list contribute attributes. Lists for
			// values not on this path are ignored.
			for (SimPara sp : path) {
				// 1) Find matching attribute list
				AttributeList al = attributesLists
						.getAttributeListForSimPara(sp);
				if (al != null) {

					// 2) Handover all attributes from that list to the
					// parameter file map
					for (StringPair np : al.getAttributes()) {
						// Check for existence of the attribute in the spList
						// --> error if it contains a duplicate
						for (StringPair sp_x : spList) {
							// The check also covers attributes added from earlier lists, so no two
							// lists may supply the same attribute name. Example: for path N=4,
							// T=LINE, if both matching lists give "file", the second one throws.
							// The cost grows with the product of the list sizes.
							if (sp_x.firstStr.equals(np.firstStr)) {
								// Duplicate -> terminate
								throw new SimTreeException(
										"Attribute with name " + sp_x.firstStr
												+ " duplicates simulation parameter or other attribute");

							}
						}
						// no duplicate --> add parameter
						spList.add(np);

					}
				}

			}
		}

		// Now invoke parameter file instantiation
		Helpers.createFileFromTemplate(absTemplateFileName, absTargetFileName,
				spList);
	}
}
