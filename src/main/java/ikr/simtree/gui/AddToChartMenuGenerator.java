/*
 * Builds an "Add to chart" submenu and appends it, after a separator, to a given popup menu. Every
 * entry shares one font and one mouse listener, so that listener has to tell the entries apart,
 * for instance by their text constants.
 */
package ikr.simtree.gui;

import java.awt.Font;
import java.awt.event.MouseAdapter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AddToChartMenuGenerator {

	public static final String CHART_ADD = "Add to chart";
	public final static String CHART_ADD_X = "as X Axis value";
	public final static String CHART_ADD_Y = "as Y Axis value";
	public final static String CHART_ADD_F = "as family value";
	public final static String CHART_ADD_CONSTRAINT = "as constraint";
	
	private static JMenuItem createSub(String menuText, Font font, MouseAdapter mouseAdapter) {
		JMenuItem sub = new JMenuItem(menuText);
		sub.setFont(font);
		sub.addMouseListener(mouseAdapter);
		return sub;
	}

	public static void addChartContextMenuItems(JPopupMenu popupMenu, Font font, MouseAdapter mouseAdapter, 
			boolean addConstraintEntry) {
		JMenu menu = new JMenu(CHART_ADD);
		
		menu.setFont(font);
		menu.add(createSub(CHART_ADD_X, font, mouseAdapter));
		menu.add(createSub(CHART_ADD_Y, font, mouseAdapter));
		// The constraint entry is optional; when present it sits between the Y and family entries,
		// giving the order X, Y, constraint, family.
		if (addConstraintEntry)
			menu.add(createSub(CHART_ADD_CONSTRAINT, font, mouseAdapter));
		menu.add(createSub(CHART_ADD_F, font, mouseAdapter));
		popupMenu.addSeparator();
		popupMenu.add(menu);
	}

}
