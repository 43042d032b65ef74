/*
 * Handler that, for any message, switches the BackActivity's content view to its secondaryWebView.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

 class RefreshHandler  extends Handler {
			final BackActivity shell;

			RefreshHandler(BackActivity shell) {
				this.shell = shell;
			}

			@Override
			public void handleMessage(Message msg) {				
				super.handleMessage(msg);
				shell.setContentView(shell.secondaryWebView);
			}
		}
