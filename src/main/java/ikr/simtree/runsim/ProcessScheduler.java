package ikr.simtree.runsim;

import ikr.simtree.base.Helpers;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;
import ikr.simtree.options.LocalProcessSlotsOption;
import ikr.simtree.options.OptionEnum;
import ikr.simtree.options.Options;
import ikr.simtree.options.RemoteProcessSlotsOption;

/**
 * Contains a number of process slots and provides the method
 *   getSlot() to get a free one.
 * If isSimTreeParent is true, the ProcessScheduler starts a
 *   FinishMessageDisplayer.
 * Otherwise, the process scheduler gives no feedback to the user.
 *
 */
public class ProcessScheduler
  {
  private FinishMessageDisplayer finishMessageDisplayer ;


  /* *********************************** State  ***********************************/

  /* Index of the next free slot to search. */
  private int nextIndex = 0 ;

  private final ProcessSlots slots = new ProcessSlots() ;


  /* *********************************** Construciton/destruction  ***********************************/


  /**
   *
   *  Splits the hostnames into slots and enters them all into slots.
   */
  public ProcessScheduler(boolean isSimTreeParent, LocalProcessSlotsOption optionLocalSlots, Options optionsRemoteSlots, SimTreeContext sc) throws SimTreeException
    {
    // Every entry must be a RemoteProcessSlotsOption, or the cast throws. Remote slots are added
    // before local ones, which fixes the scan order in getSlotSynchronized.
    for (int i = 0 ; i< optionsRemoteSlots.size() ; i++)
      { RemoteProcessSlotsOption option = (RemoteProcessSlotsOption)optionsRemoteSlots.get(i) ;
        for (int j = 0 ; j < option.getNumberOfSlots() ; j++)
          this.slots.add(new ProcessSlot(option.getHost(), this.slots)) ;
      }

    if (optionLocalSlots != null)
      for (int i = 0 ; i < optionLocalSlots.getNumberOfSlots() ; i++)
        this.slots.add(new ProcessSlot(this.slots)) ;

    // Reached when both options yield no slots, e.g. when both counts are 0.
    if (this.slots.size() == 0)
      throw new SimTreeException("No process slot defined, use " +
         OptionEnum.LOCAL_PROCESS_SLOTS.longNameWithStarter + " and/or " + OptionEnum.REMOTE_PROCESS_SLOTS.longNameWithStarter) ;

    // Started only once the slots exist, since nothing would release its lock after the throw
    // above. It waits on that lock until noMoreProcessesWillBeStarted, so it cannot report early.
    if (isSimTreeParent)
      this.finishMessageDisplayer = new FinishMessageDisplayer(this.slots, sc) ;
    }


  /**
   * The FinishMessageDisplayer thread will terminate as soon as all slots are free.
   */
  public void noMoreProcessesWillBeStarted()
    { if (this.finishMessageDisplayer != null)
        this.finishMessageDisplayer.terminateWhenAllSlotsAreFree() ;
    }


  /**
   * Returns the next process slot that is free (for all hosts), or null when all are busy.
   *
   *  Maintains the slot index such that the next call to getSlot
   *     will try the next slot.
   *
   * @return process slot to use for the next process, or null if there is no free slot.
   */
  private synchronized ProcessSlot getSlotSynchronized()
    {
    if (this.slots.size() == 0)
      return null ;

    int i = nextIndex ;

    // count ends the scan once it exceeds the slot count, so a fully busy set is checked size+2
    // times. With 3 busy slots and nextIndex 1, the indices 1,2,0,1,2 are tried before null is
    // returned.
    for (int count = 0  ; ; )
      {
      // nextIndex can point past the end after slots were removed, so it wraps to 0.
      if (i >= this.slots.size())
        i = 0 ;

      if (this.slots.isFree(i))
        {
        // nextIndex stays on the returned slot. SimThread's constructor marks it used, so the next
        // call moves past it.
        this.nextIndex = i ;
        return this.slots.getSlot(i) ;
        }
      else if (count > this.slots.size())
        {
        this.nextIndex = i ;
        return null ;
        }
      else
        {
        i++ ;
        count++ ;
        }
      }
    }


  /**
   * Thread safety: Caller is the main thread.
   *
   * @return the next free process slot or null when there are no slots.
   */
  public ProcessSlot getSlot() // Not synchronized, so the waiting loop does not block the other synchronized methods.
    { assert Thread.currentThread().getName().equals("main") ;

      // Loops until a slot is free or has been added. Returns null only if every slot has been
      // removed.
      while (true)
        if (this.slots.size() == 0)
          return null ;
        else
          { ProcessSlot s = this.getSlotSynchronized() ;
            if (s != null)
              return s ;
            else if (this.slots.size() != 0)
              Helpers.pauseThread(1000) ; // All slots busy, wait.
          }
      }



  /* ****************************************** Parts relevant for status command *************************************/

  public synchronized Strings getSlotStatusStrings()
    { return this.slots.getSlotStatusStrings() ;
    }


  public synchronized int addLocalSlot()
    {
    this.slots.add(new ProcessSlot(this.slots)) ;
    // Number of slots added, matching the counts returned by the remove methods.
    return 1 ;
    }


  public synchronized int addRemoteSlot(String hostName)
    { this.slots.add(new ProcessSlot(hostName, this.slots)) ;
      return 1 ;
    }


  public synchronized int removeLocalSlot()
    { return this.slots.removeLocalSlot() ; }


  public synchronized int removeRemoteSlot(String hostName)
    { return this.slots.removeRemoteSlot(hostName) ; }




  }
