package ikr.simtree.simpara;

import java.util.ArrayList;

/**
* List of paths of simulation parameters which defines a path to a data set's directory.
*/
public class SimParaPathList extends ArrayList<SimParaPath> {
// --------------------------------------------------------------------------------------------------------------------
//  Constructor

public SimParaPathList() {
   super(50);  // initialCapacity
};

// --------------------------------------------------------------------------------------------------------------------
//  Clone

/**
* Returns a shallow clone.
*/
public SimParaPathList getPathListClone() {
   // The inner SimParaPath objects are shared, not copied.
   return (SimParaPathList)clone();
}

// --------------------------------------------------------------------------------------------------------------------
//  Helpers

public SimParaPath getLongestPath() {
   SimParaPath ret=new SimParaPath();

   for (SimParaPath path : this) {
      // Strictly greater means the first of several equally long paths wins. An empty list returns
      // a new empty path that is not a member.
      if (path.size()>ret.size()) ret=path;
   }
   return ret;
}

public SimParaPath getShortestPath() {
   if (this.size()==0) return new SimParaPath();

   SimParaPath ret=this.get(0);

   for (SimParaPath path : this) {
      // As with the longest path, the first of several equally short paths is returned.
      if (path.size()<ret.size()) ret=path;
   }
   return ret;
}

/**
* Add the specified path only if it is unique.
* @param otherPath The other path.
* @return True if added.
*/
public boolean addWhenUnique(SimParaPath otherPath) {
   for (SimParaPath path : this) {
      // Linear scan using SimParaPath.equals, which compares only types and values.
      if (path.equals(otherPath)) return false;
   }
   add(otherPath);
   return true;
}
} // class SimParaPathList
