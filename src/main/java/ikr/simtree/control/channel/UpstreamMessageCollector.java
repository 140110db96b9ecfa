/*
 * Keeps a bounded queue of control messages sent upstream, parsed from raw strings; strings that
 * do not parse are dropped. getChannelMessages and isMessageAvail only read the queue and match on
 * channel and command. waitAndRetrieve polls retrieveNext, which removes the oldest matching
 * message, so each message is handed out once. Every method that touches the list is synchronized
 * on the collector.
 */
package ikr.simtree.control.channel;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.Strings;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * Collects and queries control messages which are send upstream
 *
 */
public class UpstreamMessageCollector
{
	private final static int MAX_MESSAGES = 1024;
	
	private final LinkedList<ChannelMessage> messages = new LinkedList<ChannelMessage>();

	public synchronized void addMessage(String messageString)
	{
		// Limit the number of saved messages
		if (messages.size() >= MAX_MESSAGES)
			messages.removeFirst();

		ChannelMessage controlMessage = ChannelMessage.splitMessage(messageString);
		if (controlMessage == null)
			return;
		messages.add(controlMessage);
	} // method addMessage
	
	public synchronized Strings getChannelMessages(ChannelEnum channel, ChannelCommandEnum channelCommand)
	{
		Strings ret = new Strings();
		for (ChannelMessage mess : messages)
			if (mess.channel == channel)
			if (mess.command == channelCommand)
				ret.add(mess.toDisplayString());
		return ret;
	} // method getChannelMessages
		
	private synchronized ChannelMessage retrieveNext
	(
		ChannelEnum channel,
		ChannelCommandEnum channelCommand
	)
	{
		if (messages.size() == 0)
			return null;

		// Removal through the iterator deletes the match in place; the first match in insertion
		// order is the oldest.
		Iterator<ChannelMessage> iter = messages.iterator();
		while (iter.hasNext())
		{
			ChannelMessage mess = iter.next();
			if (mess.channel == channel)
			if (mess.command == channelCommand)
			{
				iter.remove();
				return mess;
			}
		}
		return null;
	} // method retrieveNext
		
	/**
	 * May have to wait if not available. Then null is returned if the timeout is reached
	 */
	public ChannelMessage waitAndRetrieve
	(
		ChannelEnum channel,
		ChannelCommandEnum channelCommand,
		int timeoutMilliSeconds
	)
	{
		// This method is not synchronized, so the lock is released during each pause and
		// addMessage can store new messages meanwhile.
		assert (timeoutMilliSeconds > 0);
		int loops = 10;
		// The timeout is split into ten polls by integer division: 500 ms gives 50 ms pauses,
		// while a timeout under 10 ms gives pauses of 0 ms.
		int msInLoop = timeoutMilliSeconds / loops;
		ChannelMessage ret = null;
		while (loops-- > 0)
		{
			ret = retrieveNext(channel, channelCommand);
			if (ret != null)
				return ret;
			// A pause also follows the tenth failed poll, so the total wait is ten pauses before
			// null is returned.
			Helpers.pauseThread(msInLoop);
		} 
		return null;
	} // method waitAndRetrieve

	
	public synchronized boolean isMessageAvail
	(
		ChannelEnum channel,
		ChannelCommandEnum channelCommand
	)
	{
		for (ChannelMessage mess : messages)
			if (mess.channel == channel)
			if (mess.command == channelCommand)
				return true;
		return false;
	}
	
}
