package co.calvoto.visionHome.link.elf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads fields of an ELF file at a given offset, in the byte order of the buffer given; the
 * reading itself is ReLinker's.
 */
public class ElfParser extends com.getkeepsafe.relinker.elf.ElfParser {

	public ElfParser(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * These overrides only forward to ReLinker; declaring them public lets the header and entry
	 * classes of this package call them.
	 */
	@Override
	public int readHalf(ByteBuffer buffer, long offset) throws IOException {
		return super.readHalf(buffer, offset);
	}

	@Override
	public long readWord(ByteBuffer buffer, long offset) throws IOException {
		return super.readWord(buffer, offset);
	}

	@Override
	public long readLong(ByteBuffer buffer, long offset) throws IOException {
		return super.readLong(buffer, offset);
	}
}
