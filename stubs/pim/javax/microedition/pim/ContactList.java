/* Stand-in for JSR-75's ContactList (see PIM). */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
