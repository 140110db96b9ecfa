package ikr.simtree.gui.tree;

import ikr.simtree.base.Message;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.gui.TabPanel;
import ikr.simtree.gui.TabTypeEnum;
import ikr.simtree.launch.SimTreeContext;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** GUI component for showing textual information in a tree. <p>
 * <b>Note:</b> From the {@link JTree}-API:<br>
<blockquote>A specialized component that presents a set of nodes in an outline view. JTree does not define a data model of its own, but instead relies on instances of TreeModel as its underlying data storage. Given a set of root values or a TreeNode, JTree automatically builds its data model reflecting the set of nodes descending from the roots. You can also specify a model directly. After the model is specified, the JTree component manages all updates to the model. Actual changes to the model (how to add a child to a node, for instance) remain the responsibility of the TreeNode implementation.

Implementations of the TreeNode interface and DefaultTreeModel, a standard concrete implementation of the TreeModel interface, are provided with this package. Each node of a JTree, including the root node, is represented by an implementation of TreeNode. DefaultTreeModel, which maintains the tree's state, represents the root node with DefaultMutableTreeNode, a TreeNode implementation that happens to be mutable. The tree uses an instances of TreeSelectionModel to manage node selection.</blockquote> <p>
 * 
 * One has to right click in the <code>tree</code> area to obtain the <code>PopupMenu</code>.<p>
 */
public class TreeViewerPanel extends TabPanel {

	/** The enum for the popup actione */
  private enum DefaultPopupMenuActions {

  	/** Expand all */
  	EXPAND_ALL("Expand all"),
  	/** Collapse all */
  	COLLAPSE_ALL("Collapse all"),
  	/** Expand node */
  	EXPAND_NODE("Expand node"),
  	/**Collapse node */
  	COLLAPSE_NODE("Collapse node");
  	
  	/** The menu label */
  	public final String menuLabel;
  	/** Constructor
  	 * @param menuLabel
  	 */
  	private DefaultPopupMenuActions(String menuLabel){
  		this.menuLabel=menuLabel;
  	}

  	/** Get the enum instance for this String
  	 * @param menuLabel
  	 * @return the enum found, or null if there is none
  	 */
  	public static DefaultPopupMenuActions fromString(String menuLabel){
  		for (DefaultPopupMenuActions a : values()){
  			// Labels must match exactly. Unknown text returns null, and a null label throws
  			// NullPointerException.
  			if (menuLabel.equals(a.menuLabel)){
  				return a;
  			}
  		}
  		return null;
  	}
  	
  }
  
	/** 
	 * Extension of the general Listener for treeselection:<br>
	 * Display of information under the selected node.<br>
	 */
	private class MyTreeSelectionListener implements TreeSelectionListener{

		/**
		 * Handle the selection of a node in the tree<br>
		 */
		public void valueChanged(TreeSelectionEvent e) {
			// With single selection this is the one selected node. Every node's user object must
			// be a ValueInTree, or the cast below throws ClassCastException.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			tree.getLastSelectedPathComponent();
			// The value is null when the selection is cleared.
			if (node == null){
				//Nothing is selected	
				return;
			} 
			ValueInTree vit= (ValueInTree) node.getUserObject();
			vit.onNodeSelected();
			
			// Get the path for the selected node
			TreePath selectedTreePath=tree.getSelectionPath();
			// If ever on the selected node
			// get the stuff before the first blank from the name
			if ( selectedTreePath != null ) {
				String resultPathString = resultPathStringFromTreePath(selectedTreePath);
				// A selection of the root alone yields an empty path, so no notice is shown.
				if ( resultPathString.length() != 0 ) {
					Message.notice("ResultPath is " + resultPathString, sc);
				}
			}
		}
		
	}

	private final JTree tree ;

	//--------------------------------------------------------------------------
	/** 
	 * Constructs a JTree with the given node as the top
	 * level Node of the tree<br> 
	 * <br>
	 * 
	 * @param top Root node of the JTree
	 * @param expandAll true for "expand all" 
	 */
	protected TreeViewerPanel(TabTypeEnum tabTypeEnum, final String longTitle, final DefaultMutableTreeNode top, final boolean expandAll, final SimTreeContext sc)
	{
		super(longTitle, sc, tabTypeEnum);
		//Use a GridLayout to make only "one" cell visible
		setLayout(new GridLayout(1, 0));
		//Create into this panel a tree
		this.tree = new JTree(top);
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		if(expandAll){
			expandAll();
		}

		//Make the tree RightClick sensitive
		this.tree.addMouseListener(new TreeMouseAdapter());
		// Left click node selection
		this.tree.addTreeSelectionListener(new MyTreeSelectionListener());
		
		//Create a scrollpane
		JScrollPane scrollPane= new JScrollPane();			
		//Put the tree inside a viewport of the scrollpane
		scrollPane.getViewport().add(this.tree);
		//Add the scrollpane to the panel
		add(scrollPane);
	}

	//--------------------------------------------------------------------------
	
	protected static String resultPathStringFromTreePath(final TreePath treePath) {
		// get the complete path for this selected node
		Object[] pathObjects = treePath.getPath();
		String resultPath = "";
		// The root is skipped and each element is cut at its first blank. For example, [root, "net
		// 3 items", "delay", "mean 0.5"] gives "net:delay:mean".
		for ( int i=1; i<pathObjects.length; i++ ) {
			String pathElement = pathObjects[i].toString();
			int spaceIndex = pathElement.indexOf(' ');
			if ( spaceIndex != -1 ) {
				resultPath += pathElement.substring( 0, spaceIndex );
			} else {
				resultPath += pathElement;
			}
			// The ':' separator goes between elements only, never after the last one.
			resultPath += (i<pathObjects.length-1?":":"");
		}
		return resultPath;
	}
	
	//--------------------------------------------------------------------------
	// Font
	private static final Font font= new Font("Dialog", Font.PLAIN, 12);
	
	//--------------------------------------------------------------------------
	/**
	 * Extension of an adapter to be able to get the right click PopupMenu on
	 * the tree:<br>
	 * In it's SourceEvent <code>MouseEvent</code> there is the information on
	 * which object the right click has been made...then an instance of the JTree dedicated
	 * <code>PopupMenu</code> is built containing the result path the right click was made on.<br> 
	 * <br>
	 * 
	 */
	private class TreeMouseAdapter extends MouseAdapter {
		/** 
		 * Create an item for the PopupMenu<br>
		 * <br>
		 * 
		 * @param treePath the path to the node the PopupMenu has been activated on
		 * @param selectedRow
		 * @return an item of the PopupMenu
		 */
		private JMenuItem createMenuItem( String label, TreePath treePath, int selectedRow )
		{
			final JMenuItem menuItem= new JMenuItem(label);
			menuItem.addMouseListener(new PopupMouseAdapter(treePath, selectedRow));
			menuItem.setFont(font);
			return menuItem;
		}
	
		/** 
		 * Create a popup panel and fill it with all Menu items (over which
		 * the mouse click will later be possible)
		 * @param e
		 */
		private void maybeShowPopup( MouseEvent e )
		{
			//get the row that is clicked on
			int selectedRow = tree.getRowForLocation( e.getX(), e.getY());
			// Clicks outside any row are ignored, even when they are popup triggers.
			if (selectedRow == -1){
				//Nothing is selected
				return;
			} 
			// Both press and release call this because platforms differ in which of the two events
			// is the popup trigger.
			if (e.isPopupTrigger())
			{
				TreePath selectedTreePath=tree.getPathForLocation(e.getX(), e.getY());
				//Create the PopupMenu instance. 
				JPopupMenu popup= new JPopupMenu();
				//Iterate over the available fixed Popups items
				for (DefaultPopupMenuActions a:DefaultPopupMenuActions.values()){
					//Add the PopupItem having it's MouseListener to the popup
					popup.add(createMenuItem(a.menuLabel, selectedTreePath, selectedRow));
					
				}
				
				// get the node specific context menu entries
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedTreePath.getLastPathComponent();
				if ( null != node ){
					ValueInTree vit= (ValueInTree) node.getUserObject();
					try {
						vit.addNodeSpecificContextMenuItems( popup, font, selectedTreePath );
					} catch (SimTreeException ex) {
						// A failure in the node-specific items is reported, but the popup is still
						// shown with the default items.
						Message.fatal(ex.getMessage(), sc);
					}
				}
				
				//Display the PopupMenu
				popup.show(e.getComponent(), e.getX(), e.getY() );
			}
		}
		
		/** @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)*/
		@Override
		public void mousePressed(MouseEvent e)
		{
			maybeShowPopup(e);
		}

		/** @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)*/
		@Override
		public void mouseReleased(MouseEvent e)
		{
			maybeShowPopup(e);
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Maximum number of rows handled by "expand all" and "collapse all"
	 */
	private static final int MAX_EXPAND_ROWS=20000;
	//--------------------------------------------------------------------------
	/**
	 * Action for the "expand all" menu option */
	private void expandAll() {
		// getRowCount is re-read on each pass. Expanding a row inserts its children after it, so
		// newly visible descendants are expanded too, up to MAX_EXPAND_ROWS.
		for(int i = 0 ; i < this.tree.getRowCount(); i++){
			if (i==MAX_EXPAND_ROWS){
				Message.notice("Too many rows to expand, will limit", this.sc);
				break;
			} else {
				this.tree.expandRow(i);				
			}
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * This implements a MouseListener for right clicks which belongs to
	 * popup items created in the <code>TreeMouseAdapter</code> and  
	 * fixed actions on the <code>JTree</code>.<p> 
	 * This extension of a MouseAdaper
	 * knows to which row in the <code>JTree</code> <br> 
	 * this popup Menu items MouseListener belongs to (which means it knows
	 * where the MouseClick happened which caused the 
	 * <code>PopupMennu</code> Items to be created...).<br>
	 * Then the signals for the expand/collapse are send to this concrete row.<br> 
	 * <br>
	 */
	private class PopupMouseAdapter extends MouseAdapter {

		/** The TreePath */
		private final TreePath treePath;
		/** The row */
		private final int selRow;
		
		/** 
		 * Constructor<br>
		 * @param treePath
		 * @param selRow
		 */
		public PopupMouseAdapter(final TreePath treePath, final int selRow) {
			this.treePath=treePath;	
			this.selRow=selRow;	
		}

		/**
		 * @param e
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			JMenuItem source=(JMenuItem)e.getSource();
			// An item text that is not a menuLabel gives null, and switching on null throws
			// NullPointerException.
			DefaultPopupMenuActions action= DefaultPopupMenuActions.fromString(source.getText());
			
			switch (action){
			case EXPAND_ALL:
				expandAll();
				break;
			case COLLAPSE_ALL:
				// From the last row up, so descendants are collapsed before their ancestors hide
				// them, and a collapse leaves the indices of the rows above unchanged.
				final int rowCount = tree.getRowCount();
				for (int i = rowCount - 1; i >= 0; --i)
				{
					if (rowCount - 1 - i==MAX_EXPAND_ROWS){
						Message.notice("Too many rows to collapse, will limit", sc);
						break;
					} else {
						tree.collapseRow(i);				
					}
				}
				break;
			case EXPAND_NODE:
				// selRow was captured when the popup was built. If rows change before the click,
				// it refers to whatever row now has that index.
				tree.expandRow(this.selRow);
				break;
			case COLLAPSE_NODE:
				tree.collapseRow(this.selRow);
				break;
			default:
				break;					}
		}
	}

}
