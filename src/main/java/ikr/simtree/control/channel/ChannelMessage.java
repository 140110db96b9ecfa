package ikr.simtree.control.channel;

import ikr.simtree.base.EnumHelpers;

import java.text.DateFormat;
import java.util.Locale;

public class ChannelMessage
{
	private static final String patternStart = "[#SimTreeControl#";
	
	public final ChannelEnum channel;
	public final ChannelCommandEnum command;
	public final String message;
	/**
	 * Set when the object is created and shown by toDisplayString.
	 */
	private final long timestamp = System.currentTimeMillis();
	
	public ChannelMessage(ChannelEnum channel, ChannelCommandEnum command, String message)
	{
		this.channel = channel;
		this.command = command;
		this.message = message;
		
		assert (channel != null);
		assert (message != null);
		assert (command != null);
	}

	public ChannelMessage(ChannelEnum channel, ChannelCommandEnum command)
	{
		this(channel, command, "");
	}

	/**
	 * Returns a ChannelMessage or null if not in appropriate format<br>
	 * <br>
	 * The following call must have the same result to reconstruct the message<br>
	 * <br>
	 * e.g. [#SimTreeControl#CS#PID#] 4711<br>
	 * <br>
	 * <br>
	 * e.g. [#SimTreeControl#USR#] dfwdf dff<br>
	 *  
	 */
	public static ChannelMessage splitMessage(String message)
	{
		// The message must not be null.
		if (! message.startsWith(patternStart))
			return null;
		
		// For example, "[#SimTreeControl#CS#PID#] 4711" splits into "[", "SimTreeControl", "CS",
		// "PID", "] 4711". For a USR message without a command, index 3 is empty. The limit keeps a
		// '#' in the text, which stays in index 4.
		String msgSplit[] = message.split("\\Q#\\E", 5);
		if (msgSplit.length < 5)
			return null;

		ChannelEnum ch = (ChannelEnum) EnumHelpers.matchEnum(ChannelEnum.values(), msgSplit[2]);
		if (ch == null)
			return null;
		
		ChannelCommandEnum chc;
		String command = msgSplit[3];
		// An empty command field means NONE, matching how toChannelMessageString writes NONE.
		if (command.length() == 0)
			chc = ChannelCommandEnum.NONE;
		else
		{
			chc = (ChannelCommandEnum) EnumHelpers.matchEnum(ChannelCommandEnum.values(), command);
			if (chc == null)
				return null;
		}
		
		// The remaining part must be empty or start with a ]
		if (msgSplit[4].length() != 0 && msgSplit[4].charAt(0) != ']')
			return null; 
		
		String msg = "";
		// Skips the "]" and the following space, so "] 4711" gives "4711" and a lone "]" gives an
		// empty text.
		if (msgSplit[4].length() >= 2)
			msg = msgSplit[4].substring(2);
		
		return new ChannelMessage(ch, chc, msg);
	} // method splitMessage
	
	
	public String toChannelMessageString()
	{
		return 	patternStart + channel.getChannelName() + "#" +
				(	command == ChannelCommandEnum.NONE ?
					""
					:
					command.getCommandName()
				) +
				"#]" +
				(message.length() == 0 ? "" : " " + message);
	}
	
	public String toDisplayString()
	{
		return "[" + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(timestamp) +
				" " + 
				DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.GERMAN).format(timestamp) + 
				"] " + message;
				
	}

} // class ChannelMessage
