/*
 * Node of a parsed CSS selector tree: simple selectors carry a name, combinator nodes link a left
 * and right subtree, and kind holds one of WCSSParser's TYPE_ codes.
 */
package com.uc.jcore;

public class Selector {
    final WCSSParser parser;
    public short kind;
    public String name;
    public Selector left;
    public Selector right;    

    public Selector(WCSSParser parser, Selector left, Selector right, short kind) {
        this.parser = parser;
        this.left = left;
        this.right = right;
        this.kind = kind;
    }

    public Selector(WCSSParser parser, String name, short kind) {
        this.parser = parser;
        this.name = name;
        this.kind = kind;
    }
}
