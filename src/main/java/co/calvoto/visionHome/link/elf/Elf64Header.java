/*
 * Reads the fixed fields of a 64-bit ELF file header through a shared ElfParser when constructed.
 * Its factory methods pass that parser and this header on to the 64-bit section, program and
 * dynamic-entry objects they create.
 */
package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends Elf.Header {
	private final ElfParser parser;

	public Elf64Header(final boolean bigEndian, final ElfParser parser) throws IOException {
		super();
		this.bigEndian = bigEndian;
		this.parser = parser;
		// Eight bytes, because phoff and shoff are read here as 8-byte longs.
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN );
		type = parser.readHalf(buffer, 0x10);
		// In the 64-bit layout the entry address at 0x18 is 8 bytes wide, so phoff is at 0x20 and
		// shoff at 0x28. Flags (4 bytes) and header size (2 bytes) follow, which puts phentsize at
		// 0x36.
		phoff = parser.readLong(buffer, 0x20);
		shoff = parser.readLong(buffer, 0x28);
		phentsize = parser.readHalf(buffer, 0x36);
		phnum = parser.readHalf(buffer, 0x38);
		shentsize = parser.readHalf(buffer, 0x3a);
		shnum = parser.readHalf(buffer, 0x3c);
		shstrndx = parser.readHalf(buffer, 0x3e);
	}

	@Override
	public Elf.SectionHeader getSectionHeader(
			int index) throws IOException {
		return new Section64Header(parser, this, index);
	}

	@Override
	public Elf.ProgramHeader getProgramHeader(
			long index) throws IOException {
		return new Program64Header(parser, this, index);
	}

	@Override
	public Elf.DynamicStructure getDynamicStructure(
			long offset, int index) throws IOException {
		return new Dynamic64Structure(parser, this, offset, index);
	}
}
