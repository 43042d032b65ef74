/*
 * A Command that also carries a short commandId; the two-argument constructor passes type 4 and
 * priority 1 to Command.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Command;

public class UCCommand extends Command {
    short commandId;

    public UCCommand(String label, short id) {
        this(label, id, 4, 1);
    }

    public UCCommand(String label, short id, int type, int priority) {
        super(label, type, priority);
        this.commandId = -1;
        this.commandId = id;
    }
}
