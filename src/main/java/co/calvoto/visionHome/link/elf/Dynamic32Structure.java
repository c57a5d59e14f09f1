package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ELF32 dynamic entry (d_tag, d_val; 8 bytes each), at index in the section at offset.
 */
public class Dynamic32Structure extends Elf.DynamicStructure {
	public Dynamic32Structure(final ElfParser parser, final Elf.Header header, final long offset, final int index) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Entries are 8 bytes apart: index 3 starts at offset + 24, its val at offset + 28. The 8L
		// keeps the product a long.
		final long base = offset + (index * 8L);
		tag = parser.readWord(buffer, base);
		val = parser.readWord(buffer, base + 0x4);
	}
}
