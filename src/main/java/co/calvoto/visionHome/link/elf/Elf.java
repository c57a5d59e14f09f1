package co.calvoto.visionHome.link.elf;

import java.io.IOException;

/**
 * The parts of an ELF file that the headers read: the file header, and its section, program and
 * dynamic entries.
 */
public interface Elf {

	/**
	 * bigEndian picks the byte order every entry reader uses; phentsize and shentsize are the
	 * strides between table entries.
	 */
	abstract class Header {
		public boolean bigEndian;
		public int type;
		public long phoff;
		public long shoff;
		public int phentsize;
		public int phnum;
		public int shentsize;
		public int shnum;
		public int shstrndx;

		/** The section header at this index of the section header table. */
		public abstract SectionHeader getSectionHeader(int index) throws IOException;

		/** The program header at this index of the program header table. */
		public abstract ProgramHeader getProgramHeader(long index) throws IOException;

		/** The entry at this index of the dynamic section that starts at offset. */
		public abstract DynamicStructure getDynamicStructure(long offset, int index) throws IOException;
	}

	abstract class SectionHeader {
		public long info;
	}

	abstract class ProgramHeader {
		public long type;
		public long offset;
		public long vaddr;
		public long memsz;
	}

	/**
	 * tag is the entry's d_tag and val its d_val, which also holds d_ptr; each is 4 bytes in
	 * ELF32, 8 in ELF64.
	 */
	abstract class DynamicStructure {
		public long tag;
		public long val;
	}
}
