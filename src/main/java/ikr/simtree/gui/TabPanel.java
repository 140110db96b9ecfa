/*
 * Base panel for the tabs of the main frame, holding the tab type, a long title that MainFrame
 * uses as the tab tooltip, and a SimTreeContext that goes into the short tab title.
 */
package ikr.simtree.gui;

import ikr.simtree.launch.SimTreeContext;

import javax.swing.JPanel;

abstract public class TabPanel extends JPanel {
	
	final protected String longTitle;
	final protected SimTreeContext sc;
	final protected TabTypeEnum tabTypeEnum;
	
	public TabPanel(String longTitle, SimTreeContext sc, TabTypeEnum tabTypeEnum) {
		super();
		this.longTitle = longTitle; 
		this.sc = sc;
		this.tabTypeEnum = tabTypeEnum;
	}
	
	/**
	 * returns tab type followed by the simTreeContext instance string, if 
	 * applicable
	 */
	public String getTabTitle() {
		// List tabs get just the type title, such as "List"; every other type appends the
		// context's instance string.
		return getTabTypeEnum().tabTitle 
				+ ((tabTypeEnum == TabTypeEnum.LIST_TREE) ? "" : SimTreeContext.instanceStr(sc));
	}
	
	public TabTypeEnum getTabTypeEnum() {
		return tabTypeEnum;
	}
}
