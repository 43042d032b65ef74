package com.uc.browser2;

/**
 * Base with empty handlers. Subclasses override the ones they need, and the rest ignore their
 * input.
 */
public class RenderNode {
	TaggedLabel startEdge = null;
	TaggedLabel endEdge = null;
	MenuController borderStyle = null;
	BrowserController owner = null;
	BrowserWindow context = null;
	String label = null;
	int depth = -1;
	TaggedLabel pendingStartEdge = null;
	TaggedLabel pendingEndEdge = null;
	DataCodec frame = null;
	int count = 0;
	int slot = -1;

	public RenderNode(BrowserController owner, BrowserWindow context) {
		this.owner = owner;
		this.context = context;
	}

	public RenderNode() {
	}

	public void onFlag(byte b) {

	}

	public void onEvent(byte b, Object data) {

	}

	public void onData(int code, int[] args) {

	}

	public void attach(DataCodec page) {

	}

	public void onEdge(TaggedLabel cmd) {

	}

	public void finish() {

	}

	public boolean isActive() {
		return false;
	}

	/**
	 * The commands are only stored as pending. Nothing here moves them into startEdge or
	 * endEdge.
	 */
	public void setEdges(TaggedLabel startEdge, TaggedLabel endEdge) {
		this.pendingStartEdge = startEdge;
		this.pendingEndEdge = endEdge;
	}

	public void setFrame(DataCodec frame) {
		this.frame = frame;
	}
}
