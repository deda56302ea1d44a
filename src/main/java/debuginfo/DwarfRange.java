package debuginfo;

/**
 * A named address range [start, end) of a compiled function.
 */
public class DwarfRange {
    public final String name;
    public final long start;
    public final long end;

    public DwarfRange(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
