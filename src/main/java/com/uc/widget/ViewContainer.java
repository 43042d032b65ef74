package com.uc.widget;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A widget that holds a set of child widgets.
 */

public class ViewContainer extends BaseView {
	public boolean expanded = false;

	private Vector children;

	public ViewContainer() {
		this(new Vector());
	}

	public ViewContainer(Vector children) {
		this.children = children;
	}

	public Vector getChildren() {
		return children;
	}

	public void addChild(final BaseView child) {
		children.add(child);
	}

	public void removeChild(final BaseView child) {
		children.remove(child);
	}

	/**
	 * Sets the size both of this widget and all the widget's children.
	 */
	@Override
	public void setSize(final int width, final int height) {
		super.setSize(width, height);
		
		for (Enumeration en = children.elements(); en.hasMoreElements();) {
			((BaseView) en.nextElement()).setSize(width, height);
		}
	}

	public void setChildren(final Vector children) {
		this.children = children;
	}
}
