package ikr.simtree.hooks;

/**
 * Conditions which can lead to execution of the condition-notifier hook.
 */
public enum ConditionEnum
	{
		SIMTREE_PARENT_FINISHED,
		SIMTREE_PARENT_STARTED,
		SIMTREE_CHILD_FINISHED,
		SIMTREE_CHILD_STARTED,
		SIMULATION_STARTED,
		SIMULATION_FINISHED;

	/**
	 * Enum constants are already upper case, so this returns the constant name unchanged.
	 */
	public String getConditionName()
		{
			return toString().toUpperCase();
		}
}
