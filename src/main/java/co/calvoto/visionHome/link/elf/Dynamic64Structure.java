package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ELF64 dynamic entry (d_tag, d_val; 16 bytes each), at index in the section at offset.
 */
public class Dynamic64Structure extends Elf.DynamicStructure {
	public Dynamic64Structure(final ElfParser parser, final Elf.Header header, final long offset, final int index) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Entries are 16 bytes apart: index 3 starts at offset + 48, its val at offset + 56. The
		// 16L keeps the product a long.
		final long base = offset + (index * 16L);
		tag = parser.readLong(buffer, base);
		val = parser.readLong(buffer, base + 0x8);
	}
}
