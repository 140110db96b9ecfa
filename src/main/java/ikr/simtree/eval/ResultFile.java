package ikr.simtree.eval;

import ikr.simtree.resultdef.SingleRunResultDef;

import java.io.File;

/**
 * class holds a reference to a result file that may be a single run or with batch or drop number information
 */
public class ResultFile {

    /** the relevant file */
    public final File file;

    /** description with simSet information of this file, may be null */
    public final SingleRunResultDef singleRunResultDef;

    /**
     * Constructor
     * @param file the file name
     * @param singleRunResultDef the description with simSet information of this file
     */
    public ResultFile(final File file, final SingleRunResultDef singleRunResultDef) {
        assert file != null;
        this.file = file;
        this.singleRunResultDef = singleRunResultDef;
    }

    /**
     * Constructor without simSet information
     * @param file the file name
     */
    public ResultFile(final File file) {
        // Leaves singleRunResultDef null, which getName treats as a plain file.
        this(file, null);
    }

    /**
     * Get a string for the name that is shown on output.
     *
     * @return the name, containing batchNumber and dropNumber information if it is a single run
     */
    public String getName() {
        // Without simSet information, the absolute path is shown. Otherwise the result definition
        // formats the name from the batch or drop number.
        if (singleRunResultDef == null) {
            return file.getAbsolutePath();
        }
        return singleRunResultDef.resultDef.getDisplayStringForOneRunNum(singleRunResultDef.batchOrDropNum);
    }
}
