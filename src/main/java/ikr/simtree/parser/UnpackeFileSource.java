package ikr.simtree.parser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Input source for unpacked input files
 * 
 * 
 */
public class UnpackeFileSource extends FileSource {
	/**
	 * Returns a buffered InputSource for the given the fstream parameter.
	 * 
	 * @param fstream
	 *            the file input stream to the unpacked file
	 * @return the buffered input source
	 * @throws IOException
	 */
	@Override
	protected InputSource getSource(FileInputStream fstream) throws IOException {
		// Plain buffering with a 131072-byte (128 KiB) buffer. This source never returns null, so
		// any file with an unpacked extension is accepted.
		InputStream in = new BufferedInputStream(fstream, 131072);
		setInputStream(in);
		return new InputSource (in);
	}
}
