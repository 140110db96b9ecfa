package ikr.simtree.launch;

/**
 * This enum specifies possible values which can be used as argument to the callback in order to
 * notify the user of some event.
 */
public enum SimTreeEventEnum
	{
		/**
		 * This is the only constant, so handlers receive no other event value.
		 */
		SIMTREE_INSTANCE_FINISHED
	}
