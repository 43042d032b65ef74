/*
 * Page-roll timer task. With a core it calls scrollTo(25) when rollPageUp is set and scrollTo(-25)
 * otherwise, then stops the timer. Without a core it repeats every period.
 */
package com.uc.browser;

import java.util.TimerTask;

class createRollPageTask extends TimerTask
{
  final WebViewJUC owner;

  createRollPageTask(WebViewJUC paramWebViewJUC)
  {
    this.owner = paramWebViewJUC;
  }

  @Override
  public void run()
  {
    if (this.owner.browserCore != null)
    {
      if (this.owner.rollPageUp) {
        this.owner.browserCore.scrollTo(25);
      } else if (this.owner.rollPageUp == false) {
        this.owner.browserCore.scrollTo(-25);
      }
      this.owner.stopRollPage();
    }
  }
}
