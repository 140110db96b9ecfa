/*
 * Holds the ResultPath of a path option and, in finalizeInit, expands it against all result paths
 * declared in the option list. finalMessage then reports the expanded path when expansion took
 * place. Both steps do nothing while resultSource is still null.
 */
package ikr.simtree.options;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphwriter.ResultPath;
import ikr.simtree.launch.SimTreeContext;

import java.util.ArrayList;

public abstract class ResultPathOptionBase extends Option {
    protected ResultPath resultSource;

    public ResultPathOptionBase(OptionEnum optionEnum, OptionSourceEnum source, SimTreeContext sc) {
        super(optionEnum, source, sc);
    }

    public ResultPath getResultSource() {
        assert resultSource != null;
        return resultSource;
    }

    /**
     * Bestimmt die verwendeten Ergebnispfade, fügt sie zur Ergebnisquelle
     * hinzu und expandiert diese dann.
     */
    @Override
    protected void finalizeInit(Options optionList) throws SimTreeException {
        // Subclasses that never set resultSource skip expansion here and produce no final message.
        if (resultSource == null) return;
        // Candidates are gathered in order: first the RESULT_PATH column definitions, then every
        // RESULT_PATH option. The list can include this option's own resultSource.
        ArrayList<ResultPath> rsList = new ArrayList<>();
        Options rsOptions = optionList.getOptions(OptionEnum.COLUMN_DEFINITION);
        for (Option option : rsOptions) {
            // The cast relies on every COLUMN_DEFINITION option being a ColumnDefinitionOption.
            ColumnDefinitionOption cdo = (ColumnDefinitionOption) option;
            if (cdo.getColKind() == ColumnDefinitionOption.ColKindEnum.RESULT_PATH)
                rsList.add(cdo.getResultSource());
        }
        rsOptions = optionList.getOptions(OptionEnum.RESULT_PATH);
        for (Option option : rsOptions) rsList.add(((ResultPathOption) option).getResultSource());
        resultSource.expand(rsList);
    }

    @Override
    protected void finalMessage() {
        if (resultSource != null) {
            if (resultSource.isWasExpanded())
                Message.config("Path " + resultSource.getResultName() + " was expanded to " +
                        resultSource.getExpandedPath().toComposedString(), sc);
        }
    }
}
