package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ELF32 program header, at index in the table the file header points to.
 */
public class Program32Header extends Elf.ProgramHeader {
	public Program32Header(final ElfParser parser, final Elf.Header header, final long index) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Entries are phentsize bytes apart. ELF32 order: p_type 0, p_offset 0x4, p_vaddr 0x8,
		// p_paddr 0xc, p_filesz 0x10, p_memsz 0x14.
		final long base = header.phoff + (index * header.phentsize);
		type = parser.readWord(buffer, base);
		offset = parser.readWord(buffer, base + 0x4);
		vaddr = parser.readWord(buffer, base + 0x8);
		memsz = parser.readWord(buffer, base + 0x14);
	}
}
