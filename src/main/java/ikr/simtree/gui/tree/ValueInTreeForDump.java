package ikr.simtree.gui.tree;

import ikr.simtree.gui.AddToChartMenuGenerator;
import ikr.simtree.gui.chart.ChartDataCollectorFactory;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.ColumnDefinitionOption;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * This node type does nothing on selection. It offers chart menu items on every node except the
 * root.
 */
public class ValueInTreeForDump extends ValueInTree {
	//--------------------------------------------------------------------------
	/** Constructor
	 * @param valueString
	 * @param sc
	 */
	public ValueInTreeForDump( final String valueString, final SimTreeContext sc ) {
		super( valueString, sc );
	}

	//--------------------------------------------------------------------------
	/**
	 * @see ikr.simtree.gui.tree.ValueInTree#addNodeSpecificContextMenuItems( JPopupMenu, Font, TreePath )
	 */
	public void addNodeSpecificContextMenuItems( JPopupMenu popupMenu, Font font, TreePath treePath )
	{
		// The check excludes the root, whose result path would be empty.
		if (treePath.getPath().length>1){   
  		AddToChartMenuGenerator.addChartContextMenuItems( popupMenu, font, new PopupMouseAdapter(treePath), false );
  	}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Intentionally empty
	 */
	public void onNodeSelected() {
	}
	
	//--------------------------------------------------------------------------
	/**
	 * This implements a MouseListener for clicks on the chart related
	 * popup items added in <code>addNodeSpecificContextMenuItems()</code>.<p>
	 * The result path of the node is passed as x axis, y axis or
	 * family value to the current chart data collector.<br>
	 * <p>
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	private class PopupMouseAdapter 
	extends MouseAdapter 
	{	
		/** The result path string */
		private final String resultPathString; 
		
		/** 
		 * Constructor.<br>
		 * @param treePath
		 */
		public PopupMouseAdapter(final TreePath treePath) {
			// the result path at creation time is used when the chart item mouse event happens
			this.resultPathString = TreeViewerPanel.resultPathStringFromTreePath(treePath);
		}
		
		/** @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)*/
		@Override
		public void mousePressed(MouseEvent e)
		{
			// The text must equal one of the labels the items added at
			// addNodeSpecificContextMenuItems carry. The path stored at popup creation is then
			// passed to the current chart data collector.
			final String menuText = ((JMenuItem)e.getSource()).getText();
			if ( menuText.equals( AddToChartMenuGenerator.CHART_ADD_X )) {
				// set x axis value
				ChartDataCollectorFactory.getCurrentChartDataCollector().setxAxisString( ColumnDefinitionOption.ColKindEnum.RESULT_PATH, this.resultPathString );
			} else if( menuText.equals( AddToChartMenuGenerator.CHART_ADD_Y )) {
				// set y axis value
				ChartDataCollectorFactory.getCurrentChartDataCollector().setyAxisString( ColumnDefinitionOption.ColKindEnum.RESULT_PATH, this.resultPathString );
			} else if ( menuText.equals( AddToChartMenuGenerator.CHART_ADD_F ) ) {
				// set family value
				ChartDataCollectorFactory.getCurrentChartDataCollector().setFamilyString( ColumnDefinitionOption.ColKindEnum.RESULT_PATH, this.resultPathString );
			} else {
				// Unknown item text fails here only when assertions are enabled; otherwise it is
				// ignored.
				assert(false):"Implementation error";
			}
		}
	}
}
