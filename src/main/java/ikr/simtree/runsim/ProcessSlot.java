package ikr.simtree.runsim;

import ikr.simtree.base.SHelpers;
import ikr.simtree.base.Strings;
import ikr.simtree.workingset.WorkDesc;

/**
 * Represents a slot on a host: If isLocal, a process could run locally,
 * otherwise a process can be run on a remote host.
 *
 */
public class ProcessSlot
  {
  /* *********************************** State  ***********************************/


  /** The collection of slots this slot belongs to. */
  private final ProcessSlots slots ;

  /**  null for local hosts, otherwise the name of the host.*/
  private final String hostName ;

  /** True if this slot is not in use. */
  private boolean isFree = true ;

  private WorkDesc workDesc ;

  /* *********************************** Creation/Destruction  ***********************************/


  protected ProcessSlot(String hostName, ProcessSlots slots)
    {
    assert (hostName != null) ;

    this.hostName = hostName ;
    this.slots = slots ;
    }


  protected ProcessSlot(ProcessSlots slots)
    {
    this.slots = slots ;
    this.hostName = null ;
    }



  /** @return isLocal */
  protected synchronized boolean isLocal()
    { return (hostName == null) ; }


  /** @return hostName */
  protected synchronized String hostName()
    { return this.hostName ; }


  /**
   * Only the main thread claims slots, so a slot that ProcessScheduler found free cannot be taken
   * twice. Like free and removeMe, it locks the collection before this slot, in the order that
   * ProcessSlots takes the two locks.
   */
  protected void use(WorkDesc wd)
    { synchronized (this.slots)
      { synchronized (this)
        { assert Thread.currentThread().getName().equals("main") ; // Free needs no assert so other threads can call it.
          assert(this.isFree) ;
          this.isFree = false ;
          // Every use is paired with one free. ProcessSlots reports the difference of the two counts
          // as running processes.
          this.slots.incUseCount() ;
          this.workDesc = wd ;
        }
      }
    }


  protected void free()
    { synchronized (this.slots)
      { synchronized (this)
        { assert !this.isFree ;
          this.isFree = true ;
          // Counted even if the slot was already removed from ProcessSlots, so the completed count
          // still includes its process.
          this.slots.incFreeCount() ;
          this.workDesc = null ;
        }
      }
    }


  protected synchronized boolean isFree()
    { return this.isFree ; }


  protected synchronized Strings getStatusString()
    { Strings ret = new Strings() ;
      if (this.isLocal())
        { ret.add("Local Slot") ; }
      else
        { ret.add("Remote slot on " + this.hostName) ; }

      if (this.workDesc != null)
        { ret.add(SHelpers.indent(1) + this.workDesc.toFormattedString()) ; }
      else
        { ret.add(SHelpers.indent(1) + "(Not used)") ; }
      return ret ;
    }


  protected void removeMe()
    { this.slots.removeSlot(this) ; }


  }
