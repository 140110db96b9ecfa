/*
 * Reads text files line by line into key/value pairs. readSimpleFile turns each non-blank,
 * non-comment line into a StringPair through readStringPair and can optionally swallow I/O errors.
 * readAttributesListsFile reads sections, each opened by a bracketed two-field header and followed
 * by key=value lines, into AttributeList objects collected in an AttributesLists. Both methods
 * close the reader in finally.
 */
package ikr.simtree.base;

import ikr.simtree.parafile.AttributeList;
import ikr.simtree.parafile.AttributesLists;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class StringPairsFileReader
{
	public static StringPairs readSimpleFile(final String absFileName, final boolean ignoreError) throws SimTreeException
	{
		final StringPairs ret = new StringPairs();
		
		BufferedReader input = null;
		try	
		{
			input = new BufferedReader(new FileReader(absFileName));
			String line = null;
			while ((line = input.readLine()) != null)
			{
				StringPair sp;
				if ((sp = readStringPair(line)) != null)
					ret.add(sp);
			}
		}
		catch (final IOException e)									
		{
			// With ignoreError set, a read failure returns the pairs collected so far instead of
			// throwing.
			if (ignoreError == false)
				throw new SimTreeException("Error reading file "+absFileName+" ("+e.getMessage()+")");
		}
		finally															
		{	
			try
			{
				if (input != null)
					input.close();
			}
			catch (final IOException e)	
			{
				if (ignoreError == false)
					throw new SimTreeException("Error closing file "+absFileName+" ("+e.getMessage()+")");
			}
		}
		
		return ret;
	}
	
	public static StringPairs readSimpleFile(final String absFileName) throws SimTreeException
	{
		return readSimpleFile(absFileName, false);
	}
	
	public static AttributesLists readAttributesListsFile(final String absFileName) throws SimTreeException
	{
		final AttributesLists ret = new AttributesLists();
		
		BufferedReader input = null;
		try	
		{
			input = new BufferedReader(new FileReader(absFileName));
			String line = null;
			boolean inList = false;
			AttributeList attributeList = null;
			final String ERR = "Error reading attribute file "+absFileName+", format error: ";
			while ((line = input.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("["))
				{
					if (line.endsWith("]") == false)
						throw new SimTreeException(ERR+"Line starting with [ does not end with ]");
					// A header needs at least four characters, so [,] fails here; [a,] passes, but
					// split drops the trailing empty field, which leaves one part and fails the
					// next check.
					if (line.length() < 4)
						throw new SimTreeException(ERR+"Line too short");
					String[] parts = line.substring(1, line.length()-1).split("\\Q,\\E");
					if (parts.length != 2)
						throw new SimTreeException(ERR+"Line oes not contain two strings separated with ,");
					final StringPair sp = new StringPair(parts[0].trim(), parts[1].trim());
					// Each new header closes the previous list; the last list is added after the
					// loop.
					if (attributeList != null)
						ret.addAttributeList(attributeList);
					attributeList = new AttributeList(sp);
					inList = true;
				}
				else
				{
					// Any line before the first header throws, even a blank or # line, because
					// inList is checked before readStringPair could skip it.
					if (inList == false)
						throw new SimTreeException(ERR+"File does not start with [SimPara,Value]");
					assert attributeList != null;
					StringPair sp;
					if ((sp = readStringPair(line)) != null)
						attributeList.addAttribute(sp);
				}
			}
			if (attributeList != null)
				ret.addAttributeList(attributeList);
		}
		catch (final IOException e)									
		{	
			throw new SimTreeException("Error reading file "+absFileName+" ("+e.getMessage()+")");
		}
		finally															
		{	
			try
			{
				if (input != null)
					input.close();
			}
			catch (final IOException e)	
			{
				throw new SimTreeException("Error closing file "+absFileName+" ("+e.getMessage()+")");
			}
		}
		
		return ret;
	}
	
	private static StringPair readStringPair(final String line)
	{
		final String trimmed = line.trim();
		if (trimmed.startsWith("#") == true || trimmed.length() == 0)
			return null;
		// Splits at the first =, so a = b = c gives key a and value b = c; a line without =, or
		// one starting with it, becomes a key with an empty value.
		final int index = trimmed.indexOf('=');
		if (index == -1 || index == 0)
			return new StringPair(trimmed, "");
		return new StringPair(trimmed.substring(0, index).trim(), trimmed.substring(index + 1).trim());
	}

}
