/*
 * Stand-in for the device's JSR-75 PIM API (javax.microedition.pim), which no registry serves
 * and MicroEmulator lacks. It has one read-only contact list, read from the plain file that the
 * system property pim.contacts names: one contact a line, "name|number|number...".
 * The constants carry the JSR-75 values, since the client compiles them in.
 */
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] {"contacts"} : new String[0];
    }

    /**
     * Mode is ignored here; JSR-75 throws IllegalArgumentException on an invalid one.
     */
    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !"contacts".equals(name)) {
            throw new PIMException("no list " + name);
        }
        return new FileContactList(System.getProperty("pim.contacts"));
    }
}
