/*
 * Holds the value patterns for one simulation parameter and decides whether a parameter's value is
 * selected by them. The constructors fill the list from one string or from argument strings. In
 * those strings a leading "!" inverts the selection, and "seq" expands start, increment and end
 * into explicit int or float values. matches() tests each pattern, literal or regular expression,
 * against a SimPara. getRawValues() returns the literal values and rejects regular expressions.
 */
package ikr.simtree.simpara;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

import java.util.ArrayList;

public class ValuePatterns extends ArrayList<ValuePattern> {

	/**
	 * When true, matches() selects values that no pattern hits instead of values that some pattern
	 * hits.
	 */
	public final boolean useValuesNotInList;

	
	public ValuePatterns(String valueString, boolean useValuesNotInList, SimParaTypeEnum paraType) throws SimTreeException {
		super();
		add(new ValuePattern(valueString));
		this.useValuesNotInList = useValuesNotInList;
		checkValueTypes(paraType);
	}

	
	/**
	 * Construct empty class 
	 */
	public ValuePatterns() {
		super();
		useValuesNotInList = false;
	}


	public ValuePatterns(Strings valueStrings, int beginIndex, SimParaTypeEnum paraType) throws SimTreeException {
		super();

		int currentArg = beginIndex;
		boolean iUseNot = false;

		// A beginIndex at or past the end leaves the list empty with the flag false.
		if (currentArg < valueStrings.size()) {
			if (valueStrings.get(currentArg).equals("!")) {
				iUseNot = true;
				currentArg++;
			}
			if (currentArg >= valueStrings.size()) {
				if (iUseNot) throw new SimTreeException("Must give at least one value when not-Operator is set");
			}
			if (!valueStrings.get(currentArg).equals("seq")) {
				for (int i = currentArg; i < valueStrings.size(); i++) {
					String value = valueStrings.get(i);
					if (value.equals("!")) throw new SimTreeException("! is only allowed for the whole list of values");
					add(new ValuePattern(value));
				}
				if (paraType != null) checkValueTypes(paraType);
			} else {
				if (paraType == null) throw new SimTreeException("Please specifiy the parameter type for evaluating the value sequence");
				currentArg++;
				if (currentArg + 3 > valueStrings.size()) throw new SimTreeException("A sequence requires exactly 3 parameters (start, increment, end)");
				String startStr = valueStrings.get(currentArg++);
				String incrStr = valueStrings.get(currentArg++);
				String endStr = valueStrings.get(currentArg++);

				ValuePattern valuePattern = null;
				switch (paraType) {
				case BOOL:
					throw new SimTreeException("Sequence not defined for type bool");
				case FLOAT:
					double startD = 0;
					double incrD = 0;
					double endD = 0;
					try {
						startD = new Double(startStr);
						incrD = new Double(incrStr);
						endD = new Double(endStr);
					} catch (NumberFormatException e) {
						throw new SimTreeException("Invalid number format for float sequence");
					}
					double delta = 0.001;
					// The sequence counts upwards only, so a negative increment would never reach the end.
					if (incrD < 0) throw new SimTreeException("Increment must be positive for float sequence");
					// Besides zero, any increment below 0.001 is rejected.
					if (Math.abs(incrD) < delta) throw new SimTreeException("Increment too small (danger of rounding errors), please contact program author");
					double i = startD;
					while (true) {
						// The delta tolerance keeps an end value reached with accumulated error:
						// start 0, increment 0.1, end 0.3 gives 0.30000000000000004, which passes
						// and yields 0.3.
						if (i > endD + delta) break;
						// Rounds to three decimals, so 0.30000000000000004 becomes
						// 300.00000000000006, then 300, then the string "0.3".
						double d = Math.round(i * 1000);
						d /= 1000;
						add(valuePattern = new ValuePattern("" + d));
						i = i + incrD;
					}
					break;
				case INT:
					int startI = 0;
					int incrI = 0;
					int endI = 0;
					try {
						startI = new Integer(startStr);
						incrI = new Integer(incrStr);
						endI = new Integer(endStr);
					} catch (NumberFormatException e) {
						throw new SimTreeException("Invalid number format for integer sequence");
					}
					if (incrI <= 0) throw new SimTreeException("Increment must be positive for integer sequence");
					// Start 1, increment 2, end 6 gives 1, 3 and 5; the end is included only when
					// a step hits it.
					for (int ii = startI; ii <= endI; ii += incrI)
						add(valuePattern = new ValuePattern("" + ii));
					break;
				case STRING:
					throw new SimTreeException("Sequence not defined for type string");
				}
				// All generated values share one format, so checking the last one stands for the
				// whole sequence.
				if (valuePattern != null)
					if (valuePattern.isRegExp()) throw new SimTreeException("Regular expression not allowed for sequence");
			}
			if (iUseNot && this.size() == 0) throw new SimTreeException("Must give values when not-Operator is set");
			// Check for double values
			for (int i = 0; i < this.size(); i++) {
				for (int j = 0; j < this.size(); j++) {
					if (i != j && !get(i).isRegExp() && !get(j).isRegExp() && get(i).getRawValue().equals(get(j).getRawValue())) throw new SimTreeException("Double value " + get(i).getRawValue() + " in list");
				}
			}
		}
		useValuesNotInList = iUseNot;
	}

	public Strings getRawValues() throws SimTreeException {
		Strings ret = new Strings();
		for (ValuePattern p : this) {
			if (p.isRegExp()) throw new SimTreeException("Cannot handle regular expressions in simulation parameter values for this operation");
			ret.add(p.getRawValue());
		}
		return ret;
	}


	public void checkValueTypes(final SimParaTypeEnum paraType)	throws SimTreeException {
		assert(paraType != null);
		for (ValuePattern p : this) {
			p.checkValueType(paraType);
		}
	}
	
	
	/**
	 * The first pattern that hits decides the result. Literals use the parameter's own equality
	 * test, and regular expressions test its string value.
	 */
	public boolean matches(SimPara simPara) throws SimTreeException {
		for (ValuePattern p : this) {
			if (!p.isRegExp()){
				if (simPara.isValueEqual(p.getRawValue()))
					return useValuesNotInList;
			} else { // p.isRegExp
				if (p.matches(simPara.getStringValue()))
					return useValuesNotInList;
			}
		}
		// Reached when no pattern hits, so an empty list returns true unless the not-flag is set.
		return !useValuesNotInList;
	}


}
