/* Stand-in for JSR-75's Contact: the members the phone book calls, with the JSR-75 field values (see PIM). */
package javax.microedition.pim;

public interface Contact {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int countValues(int field);
}
