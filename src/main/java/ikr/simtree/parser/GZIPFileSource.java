package ikr.simtree.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

/**
 * Input source for GZIP packed input files
 * 
 * 
 */
public class GZIPFileSource extends FileSource {
	/**
	 * Returns a GZIP decompressing InputSource for the given the fstream
	 * parameter.
	 * 
	 * @param fstream
	 *            the file input stream to the packed file
	 * @return the decompressing input source
	 * @throws IOException
	 */
	@Override
	protected InputSource getSource(FileInputStream fstream) throws IOException {
		// The constructor reads the GZIP header at once, so a non-GZIP file fails here with
		// IOException rather than returning null. The buffer is 131072 bytes (128 KiB).
		InputStream in = new GZIPInputStream(fstream, 131072);
		setInputStream(in);
		return new InputSource (in);
	}

}
