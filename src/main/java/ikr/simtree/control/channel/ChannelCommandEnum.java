package ikr.simtree.control.channel;

public enum ChannelCommandEnum
{
	NONE, // No specific command
	PID, // Provide PID
	STAT, // Sends a status string
	KILL,
	LIST;
	
	/**
	 * Token written between # separators in the channel message string.
	 */
	public String getCommandName()
	{
		return name().toUpperCase();
	}

} // enum ChannelCommandEnum
