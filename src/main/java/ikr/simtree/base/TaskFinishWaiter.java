package ikr.simtree.base;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Counts outstanding tasks. dec unlocks the constructor-held lock once waitLock was called and the
 * count reaches zero.
 */
public class TaskFinishWaiter
{
	private int count = 0;
	private final Lock lock = new ReentrantLock();
	private boolean ready = false;
	
	public TaskFinishWaiter()
	{
		lock.lock();
	}
	
	public synchronized void inc()
	{
		++count;
	}
	
	public synchronized void dec()
	{
		--count;
		if (ready == true && count == 0)
			lock.unlock();
	}
	
	public synchronized void waitLock()
	{
		ready = true;
		lock.lock();
	}
}
