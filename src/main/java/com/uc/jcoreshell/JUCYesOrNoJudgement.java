/*
 * Callback with empty yes, no and cancel hooks to override.
 */
package com.uc.jcoreshell;

public class JUCYesOrNoJudgement {
	public void onYes(){}

	public void onNo(){}

	public void onCancel(){}
}
