/*
 * Empty class with no fields or methods.
 */
package solterix.javax.microedition.lcdui;

public class Gauge
{
}
