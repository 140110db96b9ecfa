package ikr.simtree.gui.chart;

import info.monitorenter.gui.chart.TracePoint2D;

/** Class to hold a {@link TracePoint2D} with asymmetric error values.<p>
 * The error values are kept here until they are looked up by the error bar policy.<br>
 */
public class TracePoint2DWithErrVal {
	
	/** This is to be a {@link TracePoint2D} */
	protected final TracePoint2D tracePoint2D;
	
	/** error for the upper y value */
  protected final double errorYup;
  /** error for the lower y value */
  protected final double errorYdown;
  /** error for the left x value */
  protected final double errorXleft;
  /** error for the right x value */
  protected final double errorXright;

	//--------------------------------------------------------------------------
  /** Constructor, keeping the {@link TracePoint2D} with its error values. <p>
   * 
   * @param tracePoint2D the {@link TracePoint2D}.
	 * @param errorXleft error for the left x value
	 * @param errorXright error for the right x value
	 * @param errorYup error for the upper y value
	 * @param errorYdown error for the lower y value
   */
	protected TracePoint2DWithErrVal(TracePoint2D tracePoint2D, double errorXleft, double errorXright, double errorYup, double errorYdown) {
		super();
		// The policy finds this entry by == on this instance, so the object passed here must be
		// the one added to the trace. The errors are in data units and are scaled against the
		// point's value.
		this.tracePoint2D=tracePoint2D;
		// The constructor takes its arguments in the order xLeft, xRight, yUp, yDown, which is not
		// the field order. Callers must follow the parameter order.
		this.errorYup=errorYup;
		this.errorYdown=errorYdown;
		this.errorXleft=errorXleft;
		this.errorXright=errorXright;
	}

}
