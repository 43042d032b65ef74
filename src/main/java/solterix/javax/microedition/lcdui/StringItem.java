/*
 * Empty class with no fields, no methods and no declared supertype.
 */
package solterix.javax.microedition.lcdui;

public class StringItem {
}
