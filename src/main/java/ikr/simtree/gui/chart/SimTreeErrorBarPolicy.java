package ikr.simtree.gui.chart;

import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SimTree's own {@link info.monitorenter.gui.chart.errorbars.ErrorBarPolicy}, based on
 * {@link info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative}, but with an absolute implementation.
 */
public class SimTreeErrorBarPolicy extends ErrorBarPolicyRelative {

  /** The trace points together with their error values, searched for the
   * errors of a requested {@link ITracePoint2D}. */
  private ArrayList<TracePoint2DWithErrVal> tracePointsWithErrVal;

  //--------------------------------------------------------------------------
  /**
   * Constructor. <p/>
   * This constructor calls the superclass constructor with an epsilon of
   * 1.0E-17. This is the smallest difference for a passed error not to
   * regarded as zero.
   * 
   * @param tracePointsWithErrVal the trace points with their error values
   */
  protected SimTreeErrorBarPolicy(ArrayList<TracePoint2DWithErrVal> tracePointsWithErrVal) {
    // The epsilon makes the superclass treat any error smaller than 1.0E-17 as zero.
    super(1.0E-17);
    this.tracePointsWithErrVal=tracePointsWithErrVal;
    setRelativeYError(.1); 	      
  }

  //--------------------------------------------------------------------------
	/**
	 * Lookup of a {@link TracePoint2DWithErrVal} by it's 
	 * {@link ITracePoint2D} <p>
	 *  
	 * @param tracePoint the request as {@link ITracePoint2D}.
	 * @return the result as {@link TracePoint2DWithErrVal}.
	 */
	private TracePoint2DWithErrVal getTracePointWithErrVal(final ITracePoint2D tracePoint) {
		TracePoint2DWithErrVal result=null;
		for (TracePoint2DWithErrVal tp : this.tracePointsWithErrVal) {
			// The match is by identity, not equals. The list must hold the very TracePoint2D
			// instance that the trace renders, and an equal copy is not found.
			if (tp.tracePoint2D==tracePoint) {
				result=tp;
				break;
			}
		}
		// With assertions disabled, a point missing from the list returns null. The
		// internalGet*Error callers then throw NullPointerException when they read its error.
		assert(result!=null):"Must be in the collection";
		return result;		
	}
	
  //--------------------------------------------------------------------------
  // @see info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative#internalGetNegativeYError
  
  @Override
  protected int internalGetNegativeYError(final int X, final int Y, final ITracePoint2D original) 
  {

	  Double barLen = getTracePointWithErrVal(original).errorYdown;
	  // The pixel distance from the chart start to Y is scaled by barLen divided by the point's
	  // value. For example, start 400, Y 100, value 3.0 and errorYdown 0.5 give 300 * 0.5 / 3.0 =
	  // 50 pixels.
	  int error = (int)Math.round((getTrace().getRenderer().getYChartStart()-Y)
			  *(barLen/original.getY()));			  
	  // Pixel y grows downward, so the lower end of the bar is Y plus the length, e.g. 100 + 50 =
	  // 150.
	  return Y + error;

  }

  //--------------------------------------------------------------------------
  // @see info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative#internalGetPositiveYError

  @Override
  protected int internalGetPositiveYError(final int X, final int Y, final ITracePoint2D original)
  {

	  Double barLen = getTracePointWithErrVal(original).errorYup;
	  int error = (int)Math.round((getTrace().getRenderer().getYChartStart()-Y)
			  *(barLen/original.getY()));			  
	  // The upper end lies at a smaller pixel y, so the length is subtracted here.
	  return Y - error;
  
  }
  
  //--------------------------------------------------------------------------
  // @see info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative#internalGetNegativeXError

  @Override
  protected int internalGetNegativeXError(final int X, final int Y, final ITracePoint2D original) 
  {
	  Double barLen = getTracePointWithErrVal(original).errorXleft;
	  final int error = (int)Math.round((X-getTrace().getRenderer().getXChartStart())
			  *(barLen/original.getX()));			  
	  return X - error;

	  
  }

  //--------------------------------------------------------------------------
  // @see info.monitorenter.gui.chart.errorbars.ErrorBarPolicyRelative#internalGetPositiveXError

  @Override
  protected int internalGetPositiveXError(final int X, final int Y, final ITracePoint2D original)
  {

	  Double barLen = getTracePointWithErrVal(original).errorXright;
	  final int error = (int)Math.round((X-getTrace().getRenderer().getXChartStart())
			  *(barLen/original.getX()));			  
	  return X + error;
  
  }
}
