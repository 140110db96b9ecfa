/*
 * Loads one help text resource from the classpath and splits it into paragraphs at blank lines.
 * Each paragraph's first-line prefix chooses its paragraph type, and that prefix is then stripped
 * from the line. An %inc line recursively reads another class/topic pair with the same indent and
 * splices in its paragraphs. Paragraph types other than CMD, H3 and %inc get one trailing gap.
 */
package ikr.simtree.help;

import ikr.simtree.base.SimTreeException;
import ikr.simtree.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * An object of this class represents the complete HelpParas read
 * from a specific help file (or included one)
 */
public class HelpFileReader {
  
  private final String helpTopic;
  private final String helpClass;
  
  /**
   * The class and topic together name the resource directory and file that are read.
   */
  protected HelpFileReader(String helpClass, String helpTopic) {
    this.helpTopic = helpTopic;
    this.helpClass = helpClass;
  }
  
  /**
   * Convenience form that reads the file without a sub-topic.
   */
  protected HelpParas getHelpFileParas(int indent) throws SimTreeException {
    return getHelpFileParas(null,indent);
  }
  
  /**
   * Read SimpleParas from help file (helpSubTopic optionally inserts extra 
   * string in filename)
   */
  protected HelpParas getHelpFileParas(String helpSubTopic, 
      int indent) throws SimTreeException {
    
    HelpParas ret = new HelpParas();
    
    // For example, class "cmd", topic "run" and sub-topic "short" give
    // "/res/help/cmd/run.short.txt"; without a sub-topic the path is "/res/help/cmd/run.txt".
    String resourceName = "/res/help/" + 
        helpClass + "/" + helpTopic + 
        (helpSubTopic == null ? "" : "." + helpSubTopic) + ".txt";
    
    InputStream stream = this.getClass().getResourceAsStream(resourceName);
    
    // A missing resource returns null, while a file that holds only blank lines yields an empty
    // list, so callers can tell the two cases apart.
    if (stream == null)
      return null; // Content not found
    
    // The help files are UTF-8, whatever the platform's default charset is.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    
    String line;
    Strings para = new Strings();
    
    try {
      while ( (line = reader.readLine()) != null) {
        // A whitespace-only line ends the current paragraph; runs of several blank lines produce
        // no empty paragraphs.
        if (line.trim().length() == 0) {
          if (para.size() != 0) {
            ret.addAll(paraToHelpParas(para,indent));
            // A fresh list is needed because paraToHelpParas may change the passed list, and the
            // resulting paragraphs may keep it.
            para = new Strings();
          }
        } else
          para.add(line);
      }
      // Flushes the last paragraph when the file does not end with a blank line.
      if (para.size() != 0)
        ret.addAll(paraToHelpParas(para,indent));
    } 
    catch (IOException e) {
      throw new SimTreeException("Cannot read help text from jar file " +
          "(internal error)");
    }
    finally {
      // The reader is closed on every path; an error while closing is ignored because the content
      // has already been read.
      try {
        reader.close();
      }
      catch (IOException e) {
        // the text is read already
      }
    }
    
    return ret;
    
  }
  
  /**
   * Always throws, naming the class/topic file, so the code after each err call in paraToHelpParas
   * is not reached on error.
   */
  private void err(String msg) throws SimTreeException {
    throw new SimTreeException("Error in Help text " + helpClass + "/" + helpTopic + ": " +
        msg);
  }
  
  
  private static String removeCharsFromString(String str, int num) {
    return str.substring(num);
  }
  
  
  /**
   * Convert a list of strings, resembling a help file paragraph, to a
   * ordered list of several HelpParas
   */
  private HelpParas paraToHelpParas(Strings para, 
      int indent) throws SimTreeException {
    
    HelpParas helpParas = new HelpParas();
    HelpPara helpPara;
    boolean addGapAfter = true;

    assert para.size()!=0;
    assert para.get(0).length()!=0; // No empty lines allowed in paras
    
    // Convert to SimpleHelpPara
    
    Strings modifiedPara = para;
    
    String firstLine = modifiedPara.get(0);
    
    // Two-character prefixes are tested before their one-character forms ("**" before "*", ".."
    // before ".", "!!" before "!"); otherwise "**x" would become EP1 with the text "*x".
    if (firstLine.startsWith("**")) {
      // The first line of the passed list is modified in place, so the caller's list loses its
      // prefix.
      modifiedPara.set(0, removeCharsFromString(firstLine, 2));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.EP2,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    else if (firstLine.startsWith("*")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 1));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.EP1,indent,modifiedPara);
      helpParas.add(helpPara);
    }    
    else if (firstLine.startsWith("..")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 2));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.E2,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    else if (firstLine.startsWith(".")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 1));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.E1,indent,modifiedPara);
      helpParas.add(helpPara);
    }    
    else if (firstLine.startsWith("#")) {
      // Command lines are trimmed as well, so "# run" becomes "run".
      modifiedPara.set(0, removeCharsFromString(firstLine, 1).trim());
      helpPara = new FixedHelpPara(HelpParaTypeEnum.CMD,indent,modifiedPara);
      helpParas.add(helpPara);
      // No gap follows a command paragraph, so it stays next to the paragraph after it.
      addGapAfter = false;
    }
    else if (firstLine.startsWith("%%")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 2));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.CMD_HELP,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    else if (firstLine.startsWith("!!")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 2));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.H3,indent,modifiedPara);
      helpParas.add(helpPara);
      addGapAfter = false;
    }    
    else if (firstLine.startsWith("!")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 1));
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.H4,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    else if (firstLine.startsWith("%pre")) {
      modifiedPara.set(0, removeCharsFromString(firstLine, 4));
      helpPara = new FixedHelpPara(HelpParaTypeEnum.E0,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    else if (firstLine.startsWith("%inc")) {
      // Special command %inc <Class> <Topic>
      if (modifiedPara.size() != 1)
        err("%inc tag must appear in a one-line paragraph");
      // Splits on single spaces, so "%inc cmd run" gives three tokens, while a doubled space adds
      // an empty token and fails the count check.
      String[] arg = firstLine.split(" ");
      if (arg.length != 3)
        err("Invalid %inc tag, usage is %inc <Class> <Topic>");
      // The included file is read with the same indent, so its paragraphs line up with the
      // surrounding ones.
      HelpParas incParas = 
          new HelpFileReader(arg[1],arg[2]).getHelpFileParas(indent);
      if (incParas == null)
        err("%inc content " + arg[1] + " " + arg[2] + " not found");
      helpParas.addAll(incParas);
      // Included paragraphs already carry their own gaps, so none is added here.
      addGapAfter = false;
    }
    else {
      // A line with no recognised prefix is kept whole as normal wrapped text.
      helpPara = new SimpleHelpPara(HelpParaTypeEnum.E0,indent,modifiedPara);
      helpParas.add(helpPara);
    }
    
    if (addGapAfter)
      helpParas.addGapAfter();
    return helpParas;
    
  }
  
    
}
