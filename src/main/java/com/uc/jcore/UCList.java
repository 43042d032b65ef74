/*
 * A List that records its list type and the first command added to it.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.List;

public class UCList extends List {
    /**
     * b sets this only while it is null, so later commands never replace it.
     */
    public Command defaultCommand;
    public int listType;

    public UCList(String title, int listType) {
        super(title, listType);
        this.defaultCommand = null;
        this.listType = 0;
        this.listType = listType;
    }

    // Remembers the first command added as the default one.
    @Override
    public final void b(Command cmd) {
        super.b(cmd);
        if (this.defaultCommand == null) {
            this.defaultCommand = cmd;
        }
    }
}
