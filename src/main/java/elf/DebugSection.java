package elf;

/**
 * An ELF section holding debug information: its name and where it lies in the file.
 */
public class DebugSection {
    public final String name;
    public final long offset;
    public final long size;

    public DebugSection(String name, long offset, long size) {
        this.name = name;
        this.offset = offset;
        this.size = size;
    }
}
