/*
 * Holds one simulation parameter: its name, an optional type, and its value patterns. From
 * arguments it takes the name first, then an optional type name matched against the
 * SimParaTypeEnum type names, and treats the rest as values. Two further constructors build the
 * option directly from a name, type and value, without argument parsing. setType supplies a type
 * later for an option parsed without one and checks the existing values against it.
 */
package ikr.simtree.options;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.commands.CommandEnum;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.simpara.SimParaHelpers;
import ikr.simtree.simpara.SimParaTypeEnum;
import ikr.simtree.simpara.ValuePatterns;

/**
 * <p>
 * Stores and parses the simulation parameter option.
 * </p>
 * <p>
 * This class also provides the constructor {@link #SimulationParameterOption(String, SimParaTypeEnum,
 * ikr.simtree.simpara.ValuePatterns , ikr.simtree.launch.SimTreeContext)} for usage with the internal result access.
 * </p>
 */
public class SimulationParameterOption extends Option {
    /* possible arguments */
    private String paraName;
    /**
     * Stays null when no type name was given; setType requires it to be null.
     */
    private SimParaTypeEnum paraType;
    private ValuePatterns valuesPatterns;

    public SimulationParameterOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    /**
     * For {@link SimulationParameterPathOption}.
     */
    protected SimulationParameterOption(String paraName, SimParaTypeEnum paraType, String value,
                                        OptionSourceEnum source, SimTreeContext sc) throws SimTreeException {
        this(OptionEnum.SIMULATION_PARAMETER, source, sc);
        assert (paraName != null) && (paraName.length() != 0);
        this.paraName = paraName;
        this.paraType = paraType;
        // A null or empty value gives an empty ValuePatterns; otherwise the single value string is
        // parsed against paraType.
        if (value == null || value.length() == 0)
            this.valuesPatterns = new ValuePatterns();
        else this.valuesPatterns = new ValuePatterns(value, false, paraType);
    }

    /**
     * Internal Constructor, for doing Tree Navigation and Result Access by Options.<br>
     */
    public SimulationParameterOption(String paraName, SimParaTypeEnum paraType, ValuePatterns simParaValues,
                                     SimTreeContext sc) throws SimTreeException {
        // The source is fixed to GENERATED_DEFAULT because these options are built internally
        // rather than read from arguments.
        this(OptionEnum.SIMULATION_PARAMETER, OptionSourceEnum.GENERATED_DEFAULT, sc);
        this.paraName = paraName;
        this.paraType = paraType;
        this.valuesPatterns = simParaValues;
        assert simParaValues != null;
        assert paraName != null;
    }

    @Override
    protected void checkDependencies(Options options, CommandEnum commandEnum) throws SimTreeException {
        conflictWhenFirstArgEqual(options);
    }

    @Override
    protected void parseArguments(Strings arguments) throws SimTreeException {
        final int numArgs = arguments.size();
        int currentArg = 0;
        // The name must always be present and valid before any type or values are looked at.
        if (numArgs < 1) throw new SimTreeOptionException(this.getOptionEnum(), "At least one argument required");
        paraName = arguments.get(currentArg);
        if (!SimParaHelpers.isSimParaNameValid(paraName)) throw new SimTreeOptionException(getOptionEnum(),
                "Parameter name " + paraName + " is invalid");
        currentArg++;
        // With only a name given, the option has no values and paraType stays null.
        if (currentArg >= numArgs) {
            // no values
            valuesPatterns = new ValuePatterns();
            return;
        }
        String typeStr = arguments.get(currentArg);
        // If the second argument matches no type name, it is not consumed and becomes the first
        // value; for example "x 1 2" has values 1 and 2 and no type.
        paraType = null;
        // optional type name, the remaining args are values
        for (SimParaTypeEnum type : SimParaTypeEnum.values())
            if (typeStr.equals(type.typeName)) paraType = type;
        if (paraType != null) currentArg++;
        valuesPatterns = new ValuePatterns(arguments, currentArg, paraType);

    }

    /**
     * Allowed only once and only for an option parsed without a type; the values already parsed
     * are checked against the new type.
     */
    public void setType(SimParaTypeEnum type) throws SimTreeException {
        assert paraType == null;
        paraType = type;
        assert valuesPatterns != null;
        assert type != null;
        valuesPatterns.checkValueTypes(paraType);
    }

    public String getParaName() {
        assert SimParaHelpers.isSimParaNameValid(paraName);
        return paraName;
    }

    public SimParaTypeEnum getParaType() {
        return paraType;
    }

    public ValuePatterns getValuePatterns() {
        assert valuesPatterns != null;
        return valuesPatterns;
    }

}
