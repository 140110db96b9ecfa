/*
 * Prints, or builds into a tree, every value whose element path matches a search path, indenting
 * each printed line and dropping values deeper than a depth limit. The base class tracks matching
 * and calls the addResult overrides. These either print the composed path with the indent or pass
 * it to addValueToTree. That method keeps the previously added path so that only the path elements
 * that changed are inserted as tree nodes. parseIsComplete then shows the collected tree in a dump
 * tab.
 */
package ikr.simtree.query;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.graphwriter.PrintServerPath;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.gui.tree.ValueInTreeForDump;
import ikr.simtree.gui.tree.ValueTree;
import ikr.simtree.launch.SimTreeContext;

public class ParserDumpHandler extends ParserQueryHandler {
    private final String indent;
    private final int maxDepth;
    private final boolean visual;
    private final String header;

    private final SimTreeContext sc;

    /**
     * Tree depth up to which the previous path's nodes are already in the tree; the next insert
     * adds parent nodes from here on.
     */
    private int lastDepth; // starts at 1
    /**
     * Path of the previously added value, compared with the next one to find where they first
     * differ.
     */
    private PrintServerPath lastPath;

    private ValueTree valueTree;


    public ParserDumpHandler(final String header,
                             final boolean visual,
                             final PrintServerPath searchPath,
                             final String indent,
                             final int maxDepth /* -1 for unlimited */,
                             final SimTreeContext sc) throws SimTreeException {
        // Appends a wildcard for levels deeper than the search path and stores full results; no
        // search name is passed.
        super(searchPath, null, new ParserHandlerConfig(true, false));

        this.indent = indent;
        this.maxDepth = maxDepth;
        this.visual = visual;

        this.lastDepth = 1;

        this.sc = sc;

        assert header != null;
        this.header = header;

        // In visual mode the header becomes the tree root; otherwise it is printed at once, before
        // any result lines.
        if (visual) {
            valueTree = new ValueTree(new ValueInTreeForDump(header, sc), sc);
        } else {
            Message.notice(header, sc);
        }
    }


    @Override
    protected void addResult(final String name, final String value) throws SimTreeException {
        // Values without a type are only emitted when a depth limit is set.
        if (maxDepth != -1) {
            assert !visual;

            final PrintServerPath p = getMatchPathClone();
            // The path holds one element per level, so its size is the depth; with maxDepth 2, a
            // path [a,b,c] is dropped.
            if (p.size() <= maxDepth) {
                if (visual) {
                    addValueToTree(p, p.get(p.size() - 1));
                } else {
                    Message.resultOut(p.toComposedString(), indent);
                }
            }
        }
    }


    @Override
    protected void addResult(final String name, final String value, final String type) throws SimTreeException {
        final PrintServerPath p = getMatchPathClone();
        if (maxDepth == -1 || p.size() <= maxDepth) {
            final String s = new StringBuilder(" = ").append(value).append(" (").append(type).append(")").toString();
            if (visual) {
                addValueToTree(p, new StringBuilder(p.get(p.size() - 1)).append(s).toString());
            } else {
                Message.resultOut(new StringBuilder(p.toComposedString()).append(s).toString(), indent);
            }
        }
    }

    /**
     * Adds the parent nodes of p that differ from the previous path, then the leaf content one
     * level below them; tree depth d holds p.get(d-1). Example: after [r,a,x] (r at 1, a at 2,
     * leaf at 3), the path [r,a,z] adds only its leaf at 3. The path [r,b,y] differs at index 1,
     * so lastDepth becomes 2, b goes in at 2 and the leaf at 3.
     */
    private void addValueToTree(final PrintServerPath p, final String content) throws SimTreeException {
        assert lastDepth >= 1;
        assert visual;
        if (lastPath != null) {
            for (int i = 0; i < p.size() - 1; i++) {
                if (!lastPath.get(i).equals(p.get(i))) {
                    lastDepth = i + 1;
                    break;
                }
            }
        }
        for (int i = lastDepth; i < p.size(); i++) {
            valueTree.addEntry(new ValueInTreeForDump(p.get(i - 1).toString(), sc), i);
        }
        valueTree.addEntry(new ValueInTreeForDump(content, sc), p.size());

        // The whole path, parents included, is now in the tree.
        lastDepth = p.size();
        lastPath = p;
    }


    @Override
    protected void parseIsComplete() {
        if (visual) {
            valueTree.createView(TabTypeEnum.DUMP_TREE, header, false);
        }
    }
}
