package ikr.simtree.control.channel;

public enum ChannelEnum
{
	CS, // ChannelCommand
	EXEC, // ExecFile
	PS, 
	USR; // For user input
	
	/**
	 * Token written after the pattern start in the channel message string.
	 */
	public String getChannelName()
	{
		return name().toUpperCase();
	}

} // enum ChannelEnum
