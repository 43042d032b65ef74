package com.uc.browser;

/**
 * A thread to process hold while the button is pressed
 */
class LongClickableButton$LongClickingProcess extends Thread
{
	volatile boolean running = false;
	int ticks = 0;

	final int startDelay = 500;
	final int delay = 200;
	final LongClickableButton button;

	public LongClickableButton$LongClickingProcess(LongClickableButton button)
	{
		super();
		this.button = button;
		running = true;
	}

	public void run()
	{
		 running = true;
		 ticks = 0;
		 do
		 {
			if(!running)
			{
				break;
			}
			 ModelBrowser browser = ModelBrowser.peekInstance();
			 if(null != browser)
			 {
				 if(ticks < 6)
				 {
					 browser.postMessage(38);
					 if(button.pressKeyCode > 0)
					 {
						 browser.postMessage(button.pressKeyCode);
					 }
					 ticks = ticks + 1;
				 } else
				 {
					running = false;
					browser.postMessage(38);
					if(button.releaseKeyCode > 0)
					{
					    browser.postMessage(button.releaseKeyCode);
					}
				}
			}
			try
			{
				if(ticks < 2)
				{
					Thread.sleep(500);
				} else
				{
					Thread.sleep(200);
				}
			}
			catch(InterruptedException interruptedexception) { }
		} while(true);
	}
}
