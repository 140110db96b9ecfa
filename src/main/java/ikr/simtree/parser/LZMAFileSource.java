package ikr.simtree.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.contrapunctus.lzma.LzmaInputStream;

import org.xml.sax.InputSource;

/**
 * Input source for LZMA packed input files
 * 
 * 
 */
public class LZMAFileSource extends FileSource {
	/**
	 * Returns an LZMA decompressing InputSource for the given the fstream
	 * parameter.
	 * 
	 * @param fstream
	 *            the file input stream to the packed file
	 * @return the decompressing input source
	 * @throws IOException
	 */
	@Override
	protected InputSource getSource(FileInputStream fstream) throws IOException {
		// There is no header check and no extra buffering layer. This source never returns null,
		// so format errors surface while reading.
		InputStream in = new LzmaInputStream (fstream);
		setInputStream(in);
		return new InputSource (in);
	}
}
