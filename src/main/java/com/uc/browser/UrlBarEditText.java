/*
 * URL bar text field that draws its text in white while the whole text is selected and the field
 * has focus, and in skin colour 33 otherwise.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.uc.resource.ResourceManager;

public class UrlBarEditText extends UCEditText {
    public UrlBarEditText(Context context) {
        super(context);
    }

    public UrlBarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlBarEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The whole text is selected in either direction, and the text is not empty. With "abc",
        // the selections (0,3) and (3,0) both match. A full selection without focus leaves the
        // colour unchanged.
        if ((selStart == 0 && selEnd == getEditableText().length() && selEnd != 0)
                || (selStart != 0
                && selStart == getEditableText().length() && selEnd == 0)) {
            if (true == isFocused()) {
                this.setTextColor(Color.WHITE);
            }
        } else {
            this.setTextColor(ResourceManager.getInstance().getColor(33));
        }
    }
}
