package ikr.simtree.base;

public abstract class Globals {

    //-----------------------------------------------------------------------------------------------------------------
    // Program names
    //-----------------------------------------------------------------------------------------------------------------
    private static final String PROGNAME_RESULTPRINTER = "SimTree ResultPrinter";
    private static final String PROGNAME_RESULTVIEWER  = "SimTree ResultViewer";
    public static final String PROGNAME_SIMTREE        = "SimTree";
    public static final String VERSION                 = "2.7.0beta16";
    /**
     * Starts with a space so it can be appended directly after a program name.
     */
    private static final String FVERSION = " Version " + VERSION + " (C) 2012-2014 Example Institute";
    private static final String PREFIX = "ACME ";
    public static final String PROG_FULL_SIMTREE = PREFIX + PROGNAME_SIMTREE + FVERSION;
    public static final String PROG_FULL_RESULTPRINTER = PREFIX + PROGNAME_RESULTPRINTER + FVERSION;
    public static final String PROG_FULL_RESULTVIEWER = PREFIX + PROGNAME_RESULTVIEWER + FVERSION;

}
