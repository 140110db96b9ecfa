package ikr.simtree.gui.chart;

/**
 * Holds column indexes into a table's column array. colErrorBar is -1 without error bars and is
 * read only when hasSymmetricErrorBars is true.
 */
public class ChartLayout {
	
	/** number of column with X values in result data tables */
 	public final int colX;
 	
 	/** number of column with Y values in result data tables */
 	public final int colY;
 	
 	/**
 	 * True if error bars are present and symmetric.
 	 */
 	protected final boolean hasSymmetricErrorBars;
 	
 	/** 
 	 * column number with error data, if present.
 	 * Used for symmetric error bars only.
 	 */
 	protected final int colErrorBar;
 	
 	
	/**
	 * constructor for layout w/o error bars
	 */	
	public ChartLayout(int colX, int colY) {
		this.colX = colX;
		this.colY = colY;
		hasSymmetricErrorBars = false;
		this.colErrorBar = -1;
	}

	/**
	 * constructor for layout with symmetric error bars 
	 */	
	public ChartLayout(int colX, int colY, int colErrorBar) {
		this.colX = colX;
		this.colY = colY;
		hasSymmetricErrorBars = true;
		this.colErrorBar = colErrorBar;
	}
	
}
