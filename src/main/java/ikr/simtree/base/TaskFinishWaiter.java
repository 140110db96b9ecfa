package ikr.simtree.base;

/**
 * Counts outstanding tasks. waitLock blocks until the count is zero; dec wakes it once waitLock
 * was called and the count reaches zero.
 */
public class TaskFinishWaiter
{
	private int count = 0;
	private boolean ready = false;
	
	public synchronized void inc()
	{
		++count;
	}
	
	public synchronized void dec()
	{
		--count;
		if (ready == true && count == 0)
			notifyAll();
	}
	
	public synchronized void waitLock()
	{
		ready = true;
		// wait releases the monitor, so the worker threads can call dec meanwhile.
		while (count > 0)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
