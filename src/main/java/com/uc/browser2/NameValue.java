/*
 * Package-visible pair of a name string and a value string.
 */
package com.uc.browser2;

public class NameValue {
    String name;
    String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
