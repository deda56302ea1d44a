package debuginfo;

/**
 * A debugging information entry; its attributes as the abbreviation table lists them.
 */
public class DwarfDie {

    public static class DwarfAttribute {
        public final DwarfAttributeName name;
        public final DwarfForm form;

        public DwarfAttribute(DwarfAttributeName name, DwarfForm form) {
            this.name = name;
            this.form = form;
        }
    }
}
