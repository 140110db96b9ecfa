package ikr.simtree.parafile;

import ikr.simtree.base.StringPair;
import ikr.simtree.base.StringPairs;

/**
 * Represents a list of file attributes for a given simulation parameter value.
 * 
 * For example if the topology of a model is parameterized with the parameter
 * number of switches and takes the value 4, there may be an attribute list for
 * the combination number of switches = 4 consisting of the attributes file
 * name file.topo and topology LINE.
 * 
 * This class represents an attribute expression telling how a template file
 * should be amended in order to generate a parameter file.
 */
public class AttributeList {
	// must always point to an existing simulation parameter
	// first = name of the parameter, second = value
	private final StringPair simParaNameAndValue;

	/**
	 * Attributes are kept in insertion order and are not checked for duplicates here. Clashes with
	 * parameter names or other attributes are rejected later, in ParaFileCreator.createParaFile.
	 */
	private StringPairs attributes = new StringPairs();

	/**
	 * Constructs a parameter file line attribute list. The simParaNameAndValue
	 * pair holds the simulation parameter name and value that identifies the
	 * attribute list
	 * 
	 * @param simParaNameAndValue
	 *            name and value of the simulation parameter for which this
	 *            attribute list applies
	 */

	public AttributeList(StringPair simParaNameAndValue) {
		assert simParaNameAndValue != null;
		this.simParaNameAndValue = simParaNameAndValue;
	}

	/**
	 * Adds an attribute to the list
	 * 
	 * @param attribute
	 *            the new attribute
	 */
	public void addAttribute(StringPair attribute) {
		assert attribute != null;
		attributes.add(attribute);
	}

	/**
	 * Returns the name and value of the simulation parameter which is the start
	 * parameter of this attribute list
	 * 
	 * @return name and value of the start parameter
	 */
	protected StringPair getSimParaNameAndValue() {
		// This pair is the lookup key that AttributesLists compares against a SimPara's name and
		// value.
		return simParaNameAndValue;
	}

	/**
	 * Returns the list of parameter attributes
	 * 
	 * @return list of attributes
	 */
	protected StringPairs getAttributes() {
		// Returns the internal list itself, so changes made by the caller alter this attribute
		// list.
		return attributes;
	}
}
