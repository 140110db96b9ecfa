package ikr.simtree.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Abstract class to handle packed and unpacked input files. Uses an input
 * stream to either buffer the data or to provide online decompression.
 * 
 * 
 */
public abstract class FileSource {
	// holds the input stream after setInputStream
	private InputStream inputStream;

	/**
	 * Returns an InputSource for the given the fin parameter. Implementations
	 * may return null if fin does not address a file they can handle
	 * 
	 * @param fin
	 *            the file input stream to the file
	 * @return the input source or null
	 * @throws IOException
	 */
	protected abstract InputSource getSource(FileInputStream fin)
			throws IOException;

	/**
	 * Saves the input strean. Is used by the overriding methods in subclass to
	 * remember the input stream
	 * 
	 * @param in
	 *            the input stream
	 */
	protected void setInputStream(InputStream in) {
		// Subclasses must call this in getSource before returning a source, because
		// closeInputStream relies on the stored stream.
		inputStream = in;
	}
	
	/**
	 * Closes the input stream
	 * @throws IOException on error
	 */
	protected void closeInputStream () throws IOException {
		// Valid only after setInputStream. The stored stream wraps the file stream, so closing it
		// closes the file as well.
		inputStream.close();
	}
}
