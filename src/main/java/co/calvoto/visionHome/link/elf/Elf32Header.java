/*
 * Reads the fixed fields of a 32-bit ELF file header through a shared ElfParser when constructed.
 * Its factory methods pass that same parser and this header on to the 32-bit section, program and
 * dynamic-entry objects they create.
 */
package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends Elf.Header{
	private final ElfParser parser;
	public Elf32Header(boolean bigEndian, ElfParser parser) throws IOException {
		super();
		this.bigEndian = bigEndian;
		this.parser = parser;
		// Four bytes are enough because no field read here is wider than a 4-byte word. The order
		// is set before the buffer is handed to any read.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN );
		type = parser.readHalf(buffer, 0x10);
		// The offsets follow the 32-bit ELF layout: the 4-byte entry address sits at 0x18, so
		// phoff comes at 0x1c and shoff at 0x20.
		phoff = parser.readWord(buffer, 0x1c);
		shoff = parser.readWord(buffer, 0x20);
		phentsize = parser.readHalf(buffer, 0x2a);
		phnum = parser.readHalf(buffer, 0x2c);
		shentsize = parser.readHalf(buffer, 0x2e);
		shnum = parser.readHalf(buffer, 0x30);
		shstrndx = parser.readHalf(buffer, 0x32);
	}
	
	@Override
	public Elf.SectionHeader getSectionHeader(
			int index) throws IOException {
		return new Section32Header(parser, this, index);
	}

	@Override
	public Elf.ProgramHeader getProgramHeader(
			long index) throws IOException {
		return new Program32Header(parser, this, index);
	}

	@Override
	public Elf.DynamicStructure getDynamicStructure(
			long offset, int index) throws IOException {
		return new Dynamic32Structure(parser, this, offset, index);
	}

}
