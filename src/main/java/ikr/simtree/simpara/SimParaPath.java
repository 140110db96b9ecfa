package ikr.simtree.simpara;

import ikr.simtree.base.FileOPs;
import ikr.simtree.base.SimTreeException;
import ikr.simtree.vfs.StudyRootVFS;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
* List of simulation parameters during run time which defines a path to a data set's directory.
*/
public class SimParaPath extends ArrayList<SimPara> implements Comparable<SimParaPath> {
//------------------------------------------------------------------------------------------------------------------
//  Self-clone

public SimParaPath clonePath() {
   SimParaPath ret=new SimParaPath();
   for (SimPara simPara : this) { ret.add(simPara.clonePara()); }
   return ret;
}

//------------------------------------------------------------------------------------------------------------------
//  Comparisons

/**
* Compares parameter by parameter; on an equal common prefix the shorter path comes first.
* @param other The other path to compare with.
* @return Negative, zero or positive value.
*/
@Override
public int compareTo(SimParaPath other) {

   int shorterLen;
   // Parameters are compared position by position. SimPara.compareTo asserts that both parameters
   // at each position have the same type.
   if (this.size()<other.size()) shorterLen=this.size(); else shorterLen=other.size();

   for (int i=0; i<shorterLen; i++) {
      int r=this.get(i).compareTo(other.get(i));
      if (r!=0) return r;
   }

   // On an equal common prefix, the shorter path sorts first.
   if (this.size()<other.size()) return -1;
   if (this.size()>other.size()) return +1;
   return 0;
}

/**
* Checks for equal contents.
* @param other The other set to compare with.
* @return True if contents are equal.
*/
public boolean equals(SimParaPath other) {

   if (this.size()!=other.size()) return false;

   for (int i=0; i<this.size(); i++) {
      // SimPara.equals ignores names, so paths with the same types and values in the same order
      // are equal.
      if (!this.get(i).equals(other.get(i))) return false;
   }
   return true;
}

//------------------------------------------------------------------------------------------------------------------
// Converters

/**
* Converts an absolute results directory name to a simulation parameter path, if it is constructed to be such.
* That means the requested directory name must be below the results root. Parsing stops at the first
* directory that is not a simulation parameter directory.
* @param absDirName Absolute directory name.
* @return Converted path. Returns null if the directory is not below the results root.
*/
public static SimParaPath fromAbsDirName(String absDirName) {

   String canonAbsDirName=FileOPs.toAbsolutePath(absDirName);

   SimParaPath ret=new SimParaPath();

   // Appending the separator keeps a sibling directory whose name merely starts with the results
   // directory name from matching.
   String start=StudyRootVFS.getResultsDirName()+File.separator;
   if (!canonAbsDirName.startsWith(start)) return null;

   String p=canonAbsDirName.substring(start.length());
   String[] pathParts=p.split(Pattern.quote(File.separator));
   for (String segment : pathParts) {
      try {
         SimPara para=new SimPara(segment);
         ret.add(para);
      } catch (SimTreeException e) {
         // Parsing stops at the first segment that is not a parameter directory. The path parsed
         // so far is returned, and it may be empty.
         return ret;
      }
   }

   return ret;

} // fromAbsDirName()

/**
* For a simulation parameter path directory, the SimParaPath part is excluded and returned.
* Or: It returns the simulation parameter path sub-directories of a directory inside a SimParaPath directory.
* @param absDirName Full directory name.
* @return List of paths below the SimParaPath, e.g. "culture/agentFilePath". Returns null on error.
*/
public static String[] removeLeadingSimParaPath(String absDirName) {

   // Specified directory must have a path being a sub-path of the "Results" directory.
   SimParaPath path=SimParaPath.fromAbsDirName(absDirName);
   if (path==null) return null;

   String canonAbsDirName=FileOPs.toAbsolutePath(absDirName);

   String start=StudyRootVFS.getResultsDirName()+File.separator;
   assert(canonAbsDirName.startsWith(start));

   String p=canonAbsDirName.substring(start.length());
   String[] pathParts=p.split(Pattern.quote(File.separator));  // pathParts[0] relative to sim para path, trailing directories follow.

   assert(path.size()<=pathParts.length);

   // Corner case if parent dir is a simulation parameter dir.
   if (path.size()==pathParts.length) return null;

   // Example: results/ParaI__n__5/culture/agentFilePath has a path size of 1 and 3 parts, and
   // returns {"culture", "agentFilePath"}.
   String[] ret=new String[pathParts.length-path.size()];
   for (int i=0; i<pathParts.length-path.size(); i++) {
      ret[i]=pathParts[path.size()+i];
   }

   return ret;

} // removeLeadingSimParaPath()

/**
* Converts a simulation parameter path to the directory name pointing to the corresponding data set directory.
*/
public File toAbsoluteDir() {
   return new File(toAbsoluteDirName());
}

/**
* Converts a simulation parameter path to the directory name pointing to the corresponding data set directory.
*/
public String toAbsoluteDirName() {
   String ret=StudyRootVFS.getResultsDirName();
   for (SimPara simPara : this) {
      // Each parameter adds one directory level, in list order.
      ret=ret+File.separator+simPara.toDirName();
   }
   return ret;
}

//------------------------------------------------------------------------------------------------------------------
//  Output helpers

/**
* Returns a formatted string representation of the parameter path.
* @param formatEnum The format code.
* @return Formatted string.
*/
public String toFormattedString(SimPara.FormatEnum formatEnum) {
   String ret="";

   for (int i=0; i<this.size(); i++) {
      SimPara simPara=this.get(i);
      String app=null;
      switch (formatEnum) {
      case PLAIN:
      case OPTION:
      case OPTION_SHORT:
         // Items are joined by a space, or by ':' for OPTION_SPP, with nothing after the last
         // item. Example: "[n 5] [x 2.0]".
         app=(i==this.size()-1) ? "" : " ";
         break;
      case OPTION_SPP:
         app=(i==this.size()-1) ? "" : ":";
         break;
      } // switch
      ret=ret+simPara.toFormattedString(formatEnum)+app;
   }
   return ret;
} // toFormattedString()

/**
* Convenience version for toFormattedString(SimPara.FormatEnum).
*/
public String toFormattedString() {
   return toFormattedString(SimPara.FormatEnum.PLAIN);
}

public SimPara getSimParaFromName(String simParaName) {

   SimPara ret=null;

   assert(simParaName!=null);
   assert(simParaName.length()!=0);

   for (SimPara simPara : this) {
      if (simPara.getParaName().equals(simParaName)) {
         // A name is expected to occur at most once in a path.
         assert(ret==null);
         ret=simPara;
      }
   }

   // null if no parameter has this name.
   return ret;
}

} // Class SimParaPath
