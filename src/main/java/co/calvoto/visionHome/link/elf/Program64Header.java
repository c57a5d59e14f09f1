package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ELF64 program header, at index in the table the file header points to.
 */
public class Program64Header extends Elf.ProgramHeader {
	public Program64Header(final ElfParser parser, final Elf.Header header, final long index) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		final long base = header.phoff + (index * header.phentsize);
		// p_type stays 4 bytes in ELF64, so it is read as a word; p_flags follows at 0x4, which
		// moves p_offset to 0x8 and p_memsz to 0x28.
		type = parser.readWord(buffer, base);
		offset = parser.readLong(buffer, base + 0x8);
		vaddr = parser.readLong(buffer, base + 0x10);
		memsz = parser.readLong(buffer, base + 0x28);
	}
}
