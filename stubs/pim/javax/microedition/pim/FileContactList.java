/*
 * The stand-in's contact list (see PIM): the contacts of a plain file, one a line,
 * "name|number|number...". Each contact has a formatted name (none if empty) and its numbers; no name parts.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class FileContactList implements ContactList {
    private final Vector contacts = new Vector();

    FileContactList(String path) throws PIMException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    if (line.trim().length() > 0) {
                        contacts.addElement(new FileContact(line.split("\\|")));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("cannot read contacts from " + path + ": " + e.getMessage());
        }
    }

    public Enumeration items() {
        return contacts.elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.FORMATTED_NAME || field == Contact.TEL;
    }

    public int stringArraySize(int stringArrayField) {
        return 0;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return false;
    }

    /**
     * Does nothing in this stub; in JSR-75, close() ends the list and later calls throw
     * PIMException.
     */
    public void close() {
    }

    /** fields[0] is the name, the rest the numbers. */
    private static final class FileContact implements Contact {
        private final String[] fields;

        FileContact(String[] fields) {
            this.fields = fields;
        }

        public String getString(int field, int index) {
            if (field == FORMATTED_NAME && index < countValues(FORMATTED_NAME)) {
                return fields[0].trim();
            }
            if (field == TEL && index < countValues(TEL)) {
                return fields[index + 1].trim();
            }
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }

        public String[] getStringArray(int field, int index) {
            throw new IllegalArgumentException("field " + field + " is not supported");
        }

        /**
         * Gives 0 for any other field here, where JSR-75 throws UnsupportedFieldException for a
         * field the list does not support.
         */
        public int countValues(int field) {
            return field == TEL ? fields.length - 1 : field == FORMATTED_NAME && fields[0].trim().length() > 0 ? 1 : 0;
        }
    }
}
