/*
 * STAND-IN: not the original lzma library, which no package registry serves. This replacement
 * has only the member that parser/LZMAFileSource calls and hands the decoding on to
 * org.tukaani.xz.LZMAInputStream (the legacy .lzma format with its 13-byte header).
 */
package net.contrapunctus.lzma;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tukaani.xz.LZMAInputStream;

public class LzmaInputStream extends FilterInputStream {

	public LzmaInputStream(InputStream in) throws IOException {
		super(new LZMAInputStream(new BufferedInputStream(in)));
	}
}
