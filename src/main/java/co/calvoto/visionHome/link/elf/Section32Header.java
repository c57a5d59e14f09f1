package co.calvoto.visionHome.link.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One ELF32 section header, at index in the table the file header points to.
 */
public class Section32Header extends Elf.SectionHeader {
	public Section32Header(final ElfParser parser, final Elf.Header header, final int index) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// sh_info sits at 0x1c in an ELF32 section header, after seven 4-byte fields.
		info = parser.readWord(buffer, header.shoff + ((long) index * header.shentsize) + 0x1c);
	}
}
