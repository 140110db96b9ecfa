package ikr.simtree.runsim;

import ikr.simtree.base.Message;
import ikr.simtree.base.Strings;
import ikr.simtree.launch.SimTreeContext;

import java.util.ArrayList;

/**
 * Aggregates all process slots and provides printStatus().
 *
 */
public class ProcessSlots
  {
  /** The process slots. */
  private final ArrayList<ProcessSlot> slots = new ArrayList<ProcessSlot>(30) ;

  /** Counter for launched processes. Used by printStatus.*/
  private int useCount = 0 ;

  /** Counter for completed processes. Used by printStatus.*/
  private int freeCount = 0 ;



  protected synchronized void incUseCount()
    { this.useCount++ ; }

  protected synchronized void incFreeCount()
    { this.freeCount++ ; }


  public synchronized void add(ProcessSlot slot)
    { this.slots.add(slot) ; }


  public synchronized int size()
    { return this.slots.size() ; }

  protected synchronized boolean isFree(int i)
    { return this.slots.get(i).isFree() ; }

  protected synchronized ProcessSlot getSlot(int i)
    { return this.slots.get(i) ; }


  /**
   * Thread safety: Synchronized on this, caller is FinishMessageDisplayer.
   *
   * @return true if all process slots are currently free.
   */
  protected synchronized boolean areAllFree()
    {
        // An empty list counts as all free.
        for (int i = 0 ; i < this.size() ; i++)
          if (!this.slots.get(i).isFree())
            return false ;
        return true ;
    }


  /* *********************************** Parts relevant for status command *************************************/

  /**
   * Thread safety: Synchronized on this, caller is FinishMessageDisplayer.
   */
  protected synchronized void printStatus(SimTreeContext sc)
    { int running = this.useCount - this.freeCount ;

      // %2d pads to two columns. With useCount 5 and freeCount 3 this prints "Completed  3
      // processes, Running  2 processes". The running part is left out when the counts match.
      Message.notice("Completed " + String.format("%2d", this.freeCount) + " processes" +
        ((running == 0) ? "" : (", Running " + String.format("%2d", running) + " processes")), sc) ;
    }


  protected synchronized Strings getSlotStatusStrings()
    { Strings ret = new Strings() ;
      for (ProcessSlot s : this.slots)
        ret.addAll(s.getStatusString()) ;
      return ret ;
    }




  /**
   * Removes the first local slot whether or not it is busy. A running SimThread still frees it
   * through its own reference. Returns the number of slots removed, 0 or 1.
   */
  protected synchronized int removeLocalSlot()
    { ProcessSlot toRemove = null ;
      for (ProcessSlot slot : this.slots)
        if (slot.isLocal())
          { toRemove = slot ;
            break ;
          }
      if (toRemove != null)
        { this.slots.remove(toRemove) ;
          return 1 ;
        }
      else
        { return 0 ; }
    }


  /**
   * Removes the first process slot that is on the host.
   */
  protected synchronized int removeRemoteSlot(String hostName)
    { ProcessSlot toRemove = null ;
    // Host names are compared ignoring case. Local slots are skipped because their host name is
    // null.
    for (ProcessSlot slot : this.slots)
      if (! slot.isLocal() && slot.hostName().equalsIgnoreCase(hostName))
        { toRemove = slot ;
          break ;
        }
    if (toRemove != null)
      { this.slots.remove(toRemove) ;
        return 1 ;
      }
    else
      { return 0 ; }
    }


  /**
   * Called by a slot on itself. A later free() on that slot still updates the counters.
   */
  protected synchronized void removeSlot(ProcessSlot slot)
    { this.slots.remove(slot) ; }

  }
