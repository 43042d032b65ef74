/*
 * Both methods return false for every input and ignore the file argument.
 */
package com.uc.plugin;

import java.io.File;

class FlashVerifier {

    public boolean isValid() {
        return false;
    }

    public boolean extractTo(File file) {
        return false;
    }

}
