package ikr.simtree.runsim;

import ikr.simtree.base.Helpers;
import ikr.simtree.launch.SimTreeContext;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Prints a message "Completed n processes" when all slots are free, and terminates itself.
 *
 */
public class FinishMessageDisplayer implements Runnable
  {

  private final ProcessSlots slots ;
  private final SimTreeContext sc ;

  // Initially locked, will be unlocked when the thread should stop.
  // While stopThreadWhenEmptyLock is locked, the thread cannot terminate.
  private final Lock stopThreadWhenEmptyLock = new ReentrantLock() ;



  /**
   *  Creates the FinishMessageDisplayer and starts the thread.
   *
   */
  protected FinishMessageDisplayer(ProcessSlots slots, SimTreeContext sc)
    {
    this.slots = slots ;
    this.sc    = sc ;

    // Taken before the thread starts, so run() blocks on it. The lock belongs to the constructing
    // thread.
    this.stopThreadWhenEmptyLock.lock() ; // Will be unlocked by terminateWhenAllSlotsAreFree().

    new Thread(this).start() ;
    }


  /**
   * Causes this thread to terminate when all slots are free.
   * Call this when all processes will be launched.
   */
  protected synchronized void terminateWhenAllSlotsAreFree()
    {
    // ReentrantLock lets only the owning thread unlock, so call this once, from the thread that
    // created this object.
    this.stopThreadWhenEmptyLock.unlock() ;
    }


  /**
   * See FinishMessageDisplayer.
   */
  @Override
  public void run()
    {
    stopThreadWhenEmptyLock.lock() ; // Cannot terminate until simtree unlocks this.

    // Polls every 250 ms. With no slots at all, areAllFree is true at once.
    while (! this.slots.areAllFree())
      Helpers.pauseThread(250) ;

    this.slots.printStatus(this.sc) ;
    Helpers.atThreadExit() ;
    }

  }
