/*
 * Abstract Panel subclass; its empty constructor only runs Panel's, which creates the menu table.
 */
package app.ui;

public abstract class BasePanel extends Panel{
    public BasePanel() {

    }
}
