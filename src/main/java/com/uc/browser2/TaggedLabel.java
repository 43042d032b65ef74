package com.uc.browser2;

import app.ui.ItemInfo;

public class TaggedLabel extends ItemInfo {
    short code;

    public TaggedLabel(String label, short code) {
        // Uses command type 4 and priority 1.
        this(label, code, 4, 1);
    }

    public TaggedLabel(String label, short code, int type, int priority) {
        super(label, type, priority);
        this.code = code;
    }
}
