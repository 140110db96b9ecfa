package ikr.simtree.gui;

/**
 * Tab kinds, each carrying the short title that TabPanel puts first in a tab label.
 */
public enum TabTypeEnum {
	
	CHART("Eval"), LIST_TREE("List"), DUMP_TREE("Dump"),
	CHART_DATA("ChartData");
	
	final public String tabTitle;
	
	private TabTypeEnum(String tabTitle) {
		this.tabTitle = tabTitle;
	}
}
