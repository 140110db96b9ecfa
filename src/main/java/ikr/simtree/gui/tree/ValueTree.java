package ikr.simtree.gui.tree;

import ikr.simtree.gui.MainFrame;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.launch.SimTreeContext;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds a tree of {@link ValueInTree} user objects below one root node, and shows it as a tab of
 * the main window.
 */
public class ValueTree {

	/** The root node, at depth 0 */
	private final DefaultMutableTreeNode top;
	/** The context */
	private final SimTreeContext sc;
	/** Entry d is the node added last at depth d */
	private final ArrayList<DefaultMutableTreeNode> lastNodes = new ArrayList<DefaultMutableTreeNode>();

	/** Constructor for a tree that is already built below top
	 * @param top the root node
	 * @param sc the context
	 */
	public ValueTree(final DefaultMutableTreeNode top, final SimTreeContext sc) {
		this.top = top;
		this.sc = sc;
		this.lastNodes.add(top);
	}

	/** Constructor for a tree that is filled by addEntry
	 * @param root the value of the root node
	 * @param sc the context
	 */
	public ValueTree(final ValueInTree root, final SimTreeContext sc) {
		this(new DefaultMutableTreeNode(root), sc);
	}

	//--------------------------------------------------------------------------
	/**
	 * The entry becomes the last child of the node added last at depth-1, and then the node added
	 * last at its own depth.
	 * @param value the value of the new node
	 * @param depth its depth, 1 for a child of the root
	 */
	public void addEntry(final ValueInTree value, final int depth) {
		assert depth >= 1 && depth <= lastNodes.size();
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(value);
		lastNodes.get(depth - 1).add(node);
		while (lastNodes.size() > depth) {
			lastNodes.remove(lastNodes.size() - 1);
		}
		lastNodes.add(node);
	}

	//--------------------------------------------------------------------------
	/**
	 * Shows the tree in a new tab of the main window.
	 * @param tabTypeEnum the tab type
	 * @param longTitle the tooltip of the tab
	 * @param expandAll true to expand all rows
	 */
	public void createView(final TabTypeEnum tabTypeEnum, final String longTitle, final boolean expandAll) {
		MainFrame.addTabPanelToMainTab(new TreeViewerPanel(tabTypeEnum, longTitle, top, expandAll, sc));
	}
}
