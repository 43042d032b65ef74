/*
 * A form element that serializes itself as a flat record: type and subtype bytes, several raw byte
 * arrays, two strings, a size, a table of rows, flags, an item vector, a property table and an
 * identifier array. The constructors set the type, and types 3 and 41 also get an empty item
 * vector and property table. writeTo and readFrom stream the fields in one fixed order through
 * PageData helpers, so the two must be changed together or saved data will no longer read back.
 * Rows use their own tagged cell encoding in writeRows and readRows.
 */
package com.uc.jcore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class FormElement {

    public static final int ITEM_HEIGHT = 40;

    public static final int BORDER_WIDTH = 4;
    public static final int PADDING = 4;
    public static final int MARGIN = 6;
    public static final int ICON_SIZE = 30;
    public static final int ROW_HEIGHT = 25;
    public static final int SPACING = 10;
    public static int FONT_SIZE = 18;
    public static int LINE_HEIGHT = 18;
    /**
     * -1 means no type; initForType then does nothing.
     */
    byte type = -1;
    byte subType = -1;
    public byte[] payload = null;
    byte[] extra = null;
    public String text = null;
    byte[] iconBytes = null;
    String name = null;
    int width = -1;
    int height = -1;
    public byte[] thumbnail = null;
    byte[] mask = null;
    public Vector rows = null;
    boolean visible = false;
    boolean enabled = false;
    Vector items = null;
    Hashtable properties = null;
    public byte[] guid = new byte[8];
    public boolean selected = false;
    boolean focused = false;
    boolean editable = false;
    boolean locked = false;

    public FormElement(byte type) {
        this.type = type;
        this.initForType();
    }

    public FormElement(byte type, byte subType) {
        this.type = type;
        this.subType = subType;
        this.initForType();
    }

    private void initForType() {
        if (this.type == -1) {
            return;
        }
        // Only types 3 and 41 get collections here; for any other type, items and properties stay
        // null until readFrom fills them.
        switch (this.type) {
            case 3:
            case 41:
                this.initCollections();
                break;
        }
    }

    /**
     * Writes a row-count byte, then for each row a column-count byte and each cell as a type tag
     * plus value: tag 4 with a UTF string, 5 with a byte array, 13 with a boolean, and -1 with no
     * value for any other object.
     */
    private void writeRows(DataOutputStream dos, Vector rows) throws IOException {
        byte rowCount = rows == null ? 0 : (byte) rows.size();
        if (rows != null && rows.size() > 0) {
            Object firstElement = rows.elementAt(0);
            // Only the first element is checked: if it is null or not an Object[], the whole table
            // is written as zero rows, so such a vector reads back empty.
            if (!(firstElement != null && (firstElement instanceof Object[]))) {
                dos.writeByte(0);
                return;
            }
        }
        dos.writeByte(rowCount);
        for (int i = 0; rows != null && i < rowCount; ++i) {
            Object[] row = (Object[]) rows.elementAt(i);
            // A null row is written with zero columns and comes back from readRows as an empty
            // array, not null.
            byte columnCount = row == null ? 0 : (byte) row.length;
            dos.writeByte(columnCount);
            for (int j = 0; row != null && j < row.length; ++j) {
                if (row[j] instanceof String) {
                    PageData.writeTypeTag(dos, (byte) 4);
                    dos.writeUTF(Common.safeString((String) row[j]));
                    continue;
                }
                if (row[j] instanceof byte[]) {
                    PageData.writeTypeTag(dos, (byte) 5);
                    PageData.writeBytes(dos, (byte[]) row[j]);
                    continue;
                }
                if (row[j] instanceof Boolean) {
                    PageData.writeTypeTag(dos, (byte) 13);
                    dos.writeBoolean((Boolean) row[j]);
                    continue;
                }
                PageData.writeTypeTag(dos, (byte) -1);
            }
        }
    }

    /**
     * Reverses writeRows and always returns a vector; a count of zero or less gives an empty one.
     * A tag of -1 becomes a fresh placeholder Object, and any tag other than 4, 5, 13 or -1 leaves
     * that cell null and reads no value.
     */
    private Vector readRows(DataInputStream dis) throws IOException {
        byte rowCount = dis.readByte();
        Vector rows = rowCount <= 0 ? new Vector() : new Vector(rowCount);
        for (int i = 0; i < rowCount; ++i) {
            byte columnCount = dis.readByte();
            Object[] row = new Object[columnCount];
            for (byte j = 0; j < columnCount; ++j) {
                byte b = PageData.readTypeTag(dis);
                if (b == 4) {
                    row[j] = dis.readUTF();
                    continue;
                }
                if (b == 5) {
                    row[j] = PageData.readBytes(dis);
                    continue;
                }
                if (b == 13) {
                    row[j] = new Boolean(dis.readBoolean());
                    continue;
                }
                if (b == -1) {
                    row[j] = new Object();
                }
            }
            rows.addElement(row);
        }
        return rows;
    }

    private void initCollections() {
        this.items = new Vector(3);
        this.properties = new Hashtable();
    }

    /**
     * Reads exactly the order writeTo writes; every field is replaced, including guid, which takes
     * whatever length the stream holds instead of the default 8 bytes.
     */
    public void readFrom(DataInputStream dis) throws IOException {
        this.type = dis.readByte();
        this.subType = dis.readByte();
        this.payload = PageData.readBytes(dis);
        this.extra = PageData.readBytes(dis);
        this.text = dis.readUTF();
        this.iconBytes = PageData.readBytes(dis);
        this.name = dis.readUTF();
        this.width = dis.readInt();
        this.height = dis.readInt();
        this.thumbnail = PageData.readBytes(dis);
        this.mask = PageData.readBytes(dis);
        this.rows = this.readRows(dis);
        this.visible = dis.readBoolean();
        this.enabled = dis.readBoolean();
        this.items = PageData.readVector(dis);
        this.properties = PageData.readHashtable(dis);
        this.guid = PageData.readBytes(dis);
        this.selected = dis.readBoolean();
        this.focused = dis.readBoolean();
        this.editable = dis.readBoolean();
        this.locked = dis.readBoolean();
    }

    /**
     * writeUTF throws if a string's encoded form exceeds 65535 bytes, so very long text or name
     * values fail here.
     */
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeByte(this.type);
        dos.writeByte(this.subType);
        PageData.writeBytes(dos, this.payload);
        PageData.writeBytes(dos, this.extra);
        dos.writeUTF(Common.safeString(this.text));
        PageData.writeBytes(dos, this.iconBytes);
        dos.writeUTF(Common.safeString(this.name));
        dos.writeInt(this.width);
        dos.writeInt(this.height);
        PageData.writeBytes(dos, this.thumbnail);
        PageData.writeBytes(dos, this.mask);
        this.writeRows(dos, this.rows);
        dos.writeBoolean(this.visible);
        dos.writeBoolean(this.enabled);
        PageData.writeVector(dos, this.items);
        PageData.writeHashtable(dos, this.properties);
        PageData.writeBytes(dos, this.guid);
        dos.writeBoolean(this.selected);
        dos.writeBoolean(this.focused);
        dos.writeBoolean(this.editable);
        dos.writeBoolean(this.locked);
    }
}
