/*
 * ChoiceDialog that keeps its construction order as index and stores the first parent passed to
 * addCommand as parentLayer.
 */
package com.uc.browser2;

import app.ui.ChoiceDialog;
import app.ui.ItemInfo;

public class PageLayer
extends ChoiceDialog {
	public ItemInfo parentLayer = null;

	public int index = 0;

	@Override
	public final void addCommand(final ItemInfo parent) {
		super.addCommand(parent);
		if(null == this.parentLayer) {
			this.parentLayer = parent;
		}
	}

	public PageLayer(String name, int order) {
		super(name, order);
		index = order;
	}

}
