/*
 * Builds minimal ELF images by hand in a ByteBuffer, writing only the fields under test at their
 * standard offsets and leaving everything else zero. Each image is written to a temporary file and
 * read through ElfParser into Elf32Header or Elf64Header, then checked field by field, including
 * one section header, one program header and one dynamic entry. The 32-bit case is little-endian
 * and the 64-bit case big-endian, so both word sizes and both byte orders are exercised; the test
 * passes false to the header constructor with the little-endian buffer and true with the
 * big-endian one.
 */
package co.calvoto.visionHome.link.elf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 18: ELF file headers, with a section, a program header and a dynamic entry. */
public class ElfHeaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the whole backing array, zero bytes included; the rule deletes the file after each
     * test.
     */
    private File write(ByteBuffer buffer) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), buffer.array());
        return file;
    }

    @Test
    public void elf32LittleEndian() throws Exception {
        // 0x100 bytes hold the header, two 0x28-byte section headers from 0x80 to 0xD0, and the
        // dynamic table at 0xE0.
        ByteBuffer b = ByteBuffer.allocate(0x100).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0x10, (short) 3);          // type
        b.putInt(0x1c, 0x34);                 // phoff
        b.putInt(0x20, 0x80);                 // shoff
        b.putShort(0x2a, (short) 0x20);       // phentsize
        b.putShort(0x2c, (short) 1);          // phnum
        b.putShort(0x2e, (short) 0x28);       // shentsize
        b.putShort(0x30, (short) 2);          // shnum
        b.putShort(0x32, (short) 1);          // shstrndx
        // The program header at 0x34 holds type 2, offset 0xE0, vaddr 0x1000 and, at 0x34+0x14,
        // memsz 0x10.
        b.putInt(0x34, 2).putInt(0x38, 0xe0).putInt(0x3c, 0x1000).putInt(0x48, 0x10);
        // Section 1 starts at 0x80+0x28 = 0xA8, and its sh_info sits 0x1C further on.
        b.putInt(0x80 + 0x28 + 0x1c, 9);      // sh_info of section 1
        // A 32-bit dynamic entry is eight bytes, four for the tag and four for the value, so entry
        // 1 starts at 0xE0+8.
        b.putInt(0xe0 + 8, 1).putInt(0xe0 + 12, 0xABCDEF01);   // dynamic entry 1
        try (ElfParser parser = new ElfParser(write(b))) {
            Elf32Header header = new Elf32Header(false, parser);
            assertEquals(3, header.type);
            assertEquals(0x34, header.phoff);
            assertEquals(0x80, header.shoff);
            assertEquals(0x20, header.phentsize);
            assertEquals(1, header.phnum);
            assertEquals(0x28, header.shentsize);
            assertEquals(2, header.shnum);
            assertEquals(1, header.shstrndx);
            assertEquals(9, header.getSectionHeader(1).info);
            Elf.ProgramHeader program = header.getProgramHeader(0);
            assertEquals(2, program.type);
            assertEquals(0xe0, program.offset);
            assertEquals(0x1000, program.vaddr);
            assertEquals(0x10, program.memsz);
            Elf.DynamicStructure dynamic = header.getDynamicStructure(0xe0, 1);
            assertEquals(1, dynamic.tag);
            // 0xABCDEF01 comes back as a positive long, so the 32-bit value is read unsigned.
            assertEquals(0xABCDEF01L, dynamic.val);
        }
    }

    @Test
    public void elf64BigEndian() throws Exception {
        // Section headers of 0x40 bytes run from 0x80 to 0x140; the 16-byte dynamic entry at 0x1A0
        // still fits in 0x200.
        ByteBuffer b = ByteBuffer.allocate(0x200).order(ByteOrder.BIG_ENDIAN);
        b.putShort(0x10, (short) 2);
        b.putLong(0x20, 0x40);
        b.putLong(0x28, 0x80);
        b.putShort(0x36, (short) 0x38);
        b.putShort(0x38, (short) 1);
        b.putShort(0x3a, (short) 0x40);
        b.putShort(0x3c, (short) 3);
        b.putShort(0x3e, (short) 2);
        // The 64-bit program header at 0x40 holds type at 0x40, offset at 0x48, vaddr at 0x50 and
        // memsz at 0x68.
        b.putInt(0x40, 6).putLong(0x48, 0x1a0).putLong(0x50, 0x200000L).putLong(0x68, 0x20);
        // Section 2 starts at 0x80+2×0x40 = 0x100, and sh_info lies at +0x2C in a 64-bit section
        // header.
        b.putInt(0x80 + 2 * 0x40 + 0x2c, 4); // sh_info of section 2
        // 64-bit dynamic entries are a long tag followed by a long value.
        b.putLong(0x1a0, 0x6ffffffbL).putLong(0x1a8, 0x8000000000L); // dynamic entry 0
        try (ElfParser parser = new ElfParser(write(b))) {
            Elf64Header header = new Elf64Header(true, parser);
            assertEquals(2, header.type);
            assertEquals(0x40, header.phoff);
            assertEquals(0x80, header.shoff);
            assertEquals(0x38, header.phentsize);
            assertEquals(1, header.phnum);
            assertEquals(0x40, header.shentsize);
            assertEquals(3, header.shnum);
            assertEquals(2, header.shstrndx);
            assertEquals(4, header.getSectionHeader(2).info);
            Elf.ProgramHeader program = header.getProgramHeader(0);
            assertEquals(6, program.type);
            assertEquals(0x1a0, program.offset);
            assertEquals(0x200000L, program.vaddr);
            assertEquals(0x20, program.memsz);
            Elf.DynamicStructure dynamic = header.getDynamicStructure(0x1a0, 0);
            assertEquals(0x6ffffffbL, dynamic.tag);
            // A value above 32 bits shows the full eight bytes are read.
            assertEquals(0x8000000000L, dynamic.val);
        }
    }
}
