package ikr.simtree.launch;

/**
 * Can be installed with a SimTreeContext object in order to receive notification when something
 * happens. Thread notes: onSimTreeEvent() is invoked from the context of the SimTree instance and
 * not from that of the registering side.
 */
public interface SimTreeCallbackHandler
	{
		/**
		 * Runs on the SimTree instance's thread, so implementations must synchronize any shared
		 * state themselves.
		 */
		public void onSimTreeEvent(SimTreeEventEnum simTreeEvent);
	}
