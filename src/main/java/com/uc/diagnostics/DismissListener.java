/*
 * Callback that GridMenuDialog.dismissWithCallback runs after closing the dialog.
 */
package com.uc.diagnostics;

public interface DismissListener{
  public void onDismiss();
}
