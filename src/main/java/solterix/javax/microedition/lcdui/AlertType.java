/*
 * Alert type holder whose only default value is null.
 */
package solterix.javax.microedition.lcdui;

public class AlertType
{
  public static final AlertType DEFAULT_TYPE = null;
}
