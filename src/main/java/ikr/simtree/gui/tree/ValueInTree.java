package ikr.simtree.gui.tree;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.launch.SimTreeContext;

import java.awt.Font;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * This is the user object of each tree node. toString supplies the label that the JTree shows and
 * that resultPathStringFromTreePath cuts at its first blank.
 */
public abstract class ValueInTree {
	
	/** The value */
	protected final String valueString;
	/** The context */
	protected final SimTreeContext sc;
	
	/** Constructor
	 * @param valueString the value in the tree
	 * @param sc the context
	 */
	public ValueInTree(final String valueString, final SimTreeContext sc) {
	  // The value must be non-empty. This is checked only when assertions are enabled.
	  assert(valueString!=null&&valueString.length()!=0);
	  this.valueString=valueString;
	  this.sc=sc;
	}

	/**
	 * The method is final so the displayed label and the derived result path always come from
	 * valueString.
	 */
	public final String toString() {
		return this.valueString;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Method which is implemented by the various Value Objects in order
	 * to decide on what to do after selecting the node they are attached to...
	 */
	public abstract void onNodeSelected();
	
	//--------------------------------------------------------------------------
	/**
	 * Method which is implemented by the various Value Objects in order
	 * to decide which submenu items they want to add to the PopupMenu..
	 * @param popupMenu the popup menu to add the items to 
	 * @param font the font to the used
	 * @param treePath the TreePath the PopupMenu has been activated on
	 * @throws SimTreeException
	 */
	public abstract void addNodeSpecificContextMenuItems( final JPopupMenu popupMenu, final Font font, final TreePath treePath ) throws SimTreeException;
}
