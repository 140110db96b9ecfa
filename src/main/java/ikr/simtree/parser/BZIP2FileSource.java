package ikr.simtree.parser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.xml.sax.InputSource;

/**
 * Source for input that is found in a BZIP2 compressed file
 * 
 */
public class BZIP2FileSource extends FileSource {

	/**
	 * Returns a BZIP2 decompressing InputSource for the given the fin
	 * parameter. Returns null if the input file does not start with the
	 * BZ header
	 * 
	 * @param fin
	 *            the file input stream to the packed file
	 * @throws IOException
	 */
	@Override
	protected InputSource getSource(FileInputStream fin) throws IOException {
		// read the first bytes from the file and check whether they comply with
		// the BZIP2 file header
		InputStream in = new BufferedInputStream(fin, 131072);
		
		if (in.available() >= 2) {
			// check header of the file to see whether it is really a BZIP2 file
			int c = in.read();
			
			// The two magic bytes are consumed here because CBZip2InputStream expects the stream
			// to start right after them.
			if (c != 'B') 
				return null;
			c = in.read();
			if (c != 'Z')
				return null;
		}
		
		// The buffered stream is remembered so that closing it also closes fin. On the null
		// returns above, nothing is remembered.
		setInputStream(in);
		return new InputSource(new CBZip2InputStream(in)); 
	
	}

}
