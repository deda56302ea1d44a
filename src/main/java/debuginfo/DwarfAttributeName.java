package debuginfo;

/**
 * The DWARF attributes (DW_AT_*) the dwarf readers look at.
 */
public enum DwarfAttributeName {
    NAME, LOW_PC, HIGH_PC, STMT_LIST, INLINE, DECLARATION, SPECIFICATION, ABSTRACT_ORIGIN,
    RANGES, LINKAGE_NAME
}
