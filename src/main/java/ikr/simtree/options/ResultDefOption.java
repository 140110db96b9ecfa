/*
 * Turns the option's arguments into a ResultDefs collection of seed-based result definitions.
 * parseArguments splits each argument at a colon into an optional left part and a required right
 * part. It passes each part to parseList, which turns a bare number or a bracketed list of numbers
 * and ranges into a sorted integer list. For BATCHES, each seed of the left part gets a
 * SimulateBatchesResultDef with the right list; for the other options, each number of the right
 * part becomes a SimulateDropResultDef. getResultDefs returns null until parseArguments has run.
 */
package ikr.simtree.options;

import ikr.simtree.base.Integers;
import ikr.simtree.base.Props;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.SimTreeOptionException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.resultdef.ResultDefs;
import ikr.simtree.resultdef.SeedDef;
import ikr.simtree.resultdef.SimulateBatchesResultDef;
import ikr.simtree.resultdef.SimulateDropResultDef;

import java.util.Collections;

public abstract class ResultDefOption extends Option {
    private ResultDefs resultDefs;
    /**
     * Set to true once a BATCHES right part is written in brackets rather than as a count; parsing
     * never sets it back to false.
     */
    private boolean isInvalidForSimulate = false;

    public ResultDefOption(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    public ResultDefs getResultDefs() {
        return resultDefs;
    }

    public boolean isInvalidForSimulate() {
        return isInvalidForSimulate;
    }

    /**
     * Parses the result definitions. Each argument has the form "right" or "left:right".
     * <p/>
     * The right part is a number n (meaning 1..n) or a list in square brackets of numbers and
     * ranges of the form a-b (bounds included).
     * For BATCHES the left part gives the seed numbers; for the other options no colon is allowed,
     * and the numbers of the right part are the seed numbers themselves.
     *
     * @throws ikr.simtree.base.SimTreeException when a definition is invalid.
     */
    @Override
    protected void parseArguments(Strings arguments) throws SimTreeException {
        // The check runs before resultDefs is created, so an empty argument list leaves no
        // ResultDefs behind.
        if (arguments.size() == 0) throw new SimTreeOptionException(optionEnum, "At least one argument required");

        resultDefs = new ResultDefs();
        // The two flags make all arguments use the same form: the first argument decides, and any
        // later argument of the other form raises err.
        boolean hasTwoParts = false;
        boolean hasOnePart = false;
        String err = "Can not mix definitions with and without seed";
        for (String argument : arguments) {
            String rightPart = null;
            String leftPart = null;
            if (argument.contains(":")) {
                if (hasOnePart) throw new SimTreeOptionException(optionEnum, err);
                hasTwoParts = true;
                // split drops trailing empty strings, so "3:" yields one element and "1:2:3"
                // yields three; both fail the length check.
                String[] parts = argument.split(":");
                if (parts.length != 2)
                    throw new SimTreeOptionException(optionEnum, "Invalid result definition in " + argument +
                            " (only one : allowed)");
                leftPart = parts[0];
                rightPart = parts[1];
            } else {
                if (hasTwoParts) throw new SimTreeOptionException(optionEnum, err);
                hasOnePart = true;
                rightPart = argument;
            }
            assert rightPart != null;
            // With convertSingleNumberToList set, a right part "3" becomes 1,2,3, while "[3]"
            // stays just 3.
            ParseListResult rightListResult = parseList(rightPart, true);
            assert rightListResult.list.size() > 0;
            if (optionEnum == OptionEnum.BATCHES) {
                if (rightListResult.wasGivenAsList) {
                    // For example "[2,4]" makes the definitions invalid for simulate, while "4"
                    // does not.
                    isInvalidForSimulate = true;
                }
                if (leftPart == null) {
                    // Without a seed part, the whole right list forms a single definition and no
                    // seed bounds are checked.
                    resultDefs.addResultDef(new SimulateBatchesResultDef(rightListResult.list));
                    continue;
                }
                // The left part is parsed without count expansion, so "5" means seed 5 alone;
                // "[0-1]:4" gives two definitions, each with batches 1 to 4.
                for (Integer seed : parseList(leftPart, false).list) {
                    if (seed < 0) throw new SimTreeOptionException(optionEnum, "Invalid seed number in " +
                            argument + ", seed must be >= 0");
                    // The upper bound comes from the property st.i.max_seed_index.1, and a seed
                    // equal to it is accepted.
                    if (seed > Props.getInt("st.i.max_seed_index.1")) throw new SimTreeOptionException(optionEnum,
                            "Invalid seed number in " +
                                    argument + ", seed must <= " + Props.getInt("st.i.max_seed_index.1") +
                                    ", see Property + " + "st.i.max_seed_index.1");
                    resultDefs.addResultDef(new SimulateBatchesResultDef(new SeedDef(seed), rightListResult.list.clone()));
                }
            } else { // DROP
                // Outside BATCHES, the right part lists the seeds themselves: "3" means seeds
                // 1,2,3 and "[0,4]" means seeds 0 and 4. Seed 0 is reachable only in bracket form,
                // because the count form starts at 1.
                if (leftPart != null) throw new SimTreeOptionException(optionEnum, "Invalid drop definition, must only " +
                        "contain one part and no :");
                for (Integer seed : rightListResult.list) {
                    if (seed < 0) throw new SimTreeOptionException(optionEnum, "Invalid seed number in " + argument +
                            ", seed must be >= 0");
                    if (seed > Props.getInt("st.i.max_seed_index.1")) throw new SimTreeOptionException(optionEnum,
                            "Invalid seed number in " +
                                    argument + ", seed must <= " + Props.getInt("st.i.max_seed_index.1") +
                                    ", see Property + " + "st.i.max_seed_index.1");
                    resultDefs.addResultDef(new SimulateDropResultDef(new SeedDef(seed)));
                }
            }
        }
    }

    /**
     * Bracket form yields the listed numbers and ranges, sorted and without duplicates; a bare
     * number yields either 1 to n (convertSingleNumberToList) or the number alone. wasGivenAsList
     * records which form was used.
     */
    private ParseListResult parseList(String list, boolean convertSingleNumberToList) throws SimTreeException {
        assert list.length() != 0;
        ParseListResult parseResultList = new ParseListResult();
        if (list.contains("[")) {
            // Both ends are required, so "[1,2" or "x[1]" are rejected here.
            if (list.startsWith("[") && list.endsWith("]")) {
                // Elements are not trimmed, so "[1, 2]" fails on " 2". "[]" gives one empty
                // element, rejected as an invalid number, while "[,]" splits to nothing and
                // reaches the empty check below.
                final String[] listRangeArr = list.substring(1, list.length() - 1).split(",");
                parseResultList.wasGivenAsList = true;
                for (String range : listRangeArr) {
                    if (range.contains("-")) {
                        // Any element with a minus sign is treated as a range, so a negative value
                        // such as "-2" splits into "" and "2" and fails as an invalid number.
                        final String[] sp = range.split("-");
                        if (sp.length != 2) throw new SimTreeOptionException(optionEnum, "Invalid range " + range +
                                " in " + list);
                        int from = 0;
                        int to = 0;
                        try {
                            from = new Integer(sp[0]);
                            to = new Integer(sp[1]);
                        } catch (NumberFormatException e) {
                            throw new SimTreeOptionException(optionEnum, "Invalid number in range " + range);
                        }
                        // "[3-3]" yields just 3, while "[4-2]" is rejected.
                        if (from > to) throw new SimTreeOptionException(optionEnum, "Invalid range " + range +
                                ", first value larger than second value");
                        for (int l = from; l <= to; l++) {
                            parseResultList.list.add(new Integer(l));
                        }
                    } else {
                        try {
                            parseResultList.list.add(new Integer(range));
                        } catch (NumberFormatException e) {
                            throw new SimTreeOptionException(optionEnum, "Invalid number " + range + " in " + list);
                        }
                    }
                }

                if (parseResultList.list.size() == 0) throw new SimTreeOptionException(optionEnum, "At least one " +
                        "number required in " + list);

                // Sorting puts equal values next to each other, so the loop below only compares
                // neighbours; "[5,1-3,2]" sorts to 1,2,2,3,5 and fails.
                Collections.sort(parseResultList.list);

                for (int i = 0; i < parseResultList.list.size() - 1; i++) {
                    if (parseResultList.list.get(i).intValue() == parseResultList.list.get(i + 1).intValue())
                        throw new SimTreeOptionException(optionEnum, "Double number in " + list);
                }
                return parseResultList;
            } else throw new SimTreeOptionException(optionEnum, "Invalid list, must begin with [ and end with ]");
        } else {
            // Without brackets the whole string must parse as one integer.
            int i = -1;
            try {
                i = new Integer(list);
            } catch (NumberFormatException e) {
                throw new SimTreeOptionException(optionEnum, "Invalid value in " + list + ", must be a non " +
                        "negative integer value");
            }
            // As a count, "4" becomes 1,2,3,4; zero or a negative value is rejected.
            if (convertSingleNumberToList) {
                if (i > 0)
                    for (int c = 1; c < i + 1; c++) parseResultList.list.add(new Integer(c));
                else throw new SimTreeOptionException(optionEnum, "Number must be a positive integer quantity " +
                        "(not " + list + ")");
                return parseResultList;
            } else {
                // As a seed, zero is accepted and only negative values are rejected.
                if (i >= 0) {
                    parseResultList.list.add(new Integer(i));
                    return parseResultList;
                } else throw new SimTreeOptionException(optionEnum,
                        "Value must be a non negative integer number (not " + list + ")");
            }
        }
    }

    /**
     * Carries the parsed integers together with whether the bracket form was used, which
     * parseArguments reads for BATCHES to set isInvalidForSimulate.
     */
    private static class ParseListResult {
        public final Integers list = new Integers();
        public boolean wasGivenAsList = false;
    }


}
