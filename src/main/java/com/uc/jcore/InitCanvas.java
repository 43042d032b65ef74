/*
 * Shows a start-up progress screen until the client's web canvas can take over. The constructor
 * stores the mode from its second argument (0 plain, 1 embedded, 2 percentage bar) and makes this
 * canvas current. A worker thread running run() polls the shared state field, applies timeouts and
 * switches the display back to the web canvas once state reaches 99. Outside callers push progress
 * through translateKey and translateFallbackKey, which update state or percent, notify the
 * JUCClientListener and repaint. onEngineReady draws logos and status text, then either a percent
 * bar (mode 2) or a five-dot animation. In background-check mode only the listener is told of
 * progress.
 */
package com.uc.jcore;

import android.os.Looper;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcoreshell.JUCClientListener;

import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import solterix.net.ConnectivityStatus;

public class InitCanvas extends UCCanvas implements CommandListener, Runnable {

  public WebClient client = null;
  public Display display2 = null;
  WebCanvas canvas = null;
  int width = 0;
  int height = 0;
  /**
   * Forces the full background and logo pass on the next paint; only the non-mode-2 paint path
   * clears it.
   */
  boolean needsRedraw = true;
  /**
   * True unless the lower-cased platform name contains the checked vendor token; when false, logos
   * stay cached and the full pass runs on every paint.
   */
  boolean notSonyEricsson = false;
  /**
   * Progress code shared by the painter, run() and translateKey: 99 means finished, and run() sets
   * -1 for the embedded timeout and -2 for the long timeout.
   */
  public int state = 0;
  final int maxRetries = 3;
  int originX = 0;
  int labelX = 0;
  int labelY = 0;
  long startTime = System.currentTimeMillis();
  int fontSize = 12;
  int animFrame = 0;
  Font textFont = null;
  /**
   * Set to -1 by reloadWindow, which makes buildStatusText show initLabels[7].
   */
  public byte errorCode = 0;
  Command actionCommand = new Command(
	WebClient.commandLabels[1], 3, 0);
  boolean interactive = false;
  boolean embedded = false;
  public boolean userCancelled = false;

  byte mode = 0;

  boolean redirected = false;
  public Font font =
	  Font.getFont(0, 0, Font.e);
  public int lineHeight = 0;
  Image logoLarge = null;
  Image logoSmall = null;
  private Image[] frames = null;
  /**
   * progressTop, contentY and progressHeight are computed in the full pass and reused every frame
   * to clear and place the status strip and dots.
   */
  private int progressTop = 0;
  private int contentY = 0;
  private int progressHeight = 0;
  /**
   * Ranges 0 to 100; from 60 up it creeps by one per paint or status build, capped at 99 until 100
   * is set.
   */
  public int percent = 0;
  private long startMillis = 0;
  /**
   * Both timeouts are milliseconds measured from startMillis.
   */
  private long shortTimeout = 60000;
  private long longTimeout = 180000;
  private JUCClientListener listener2 = null;

  public InitCanvas(WebClient client2) {
	this(client2, 0);
  }

  /**
   * A start value of 0 also runs Common.initialize; 1 marks the screen as embedded.
   */
  public InitCanvas(WebClient client2, int start) {
	if (0 == start) {
	  Common.initialize();
	}
	startMillis = System.currentTimeMillis();
	client = client2;
	display2 = client.display;
	if (1 == start) {
	  embedded = true;
	} else {
	  embedded = false;
	}
	mode = (byte) start;
	redirected = false;

	// setActive runs only in mode 2 when feature 16 is present, otherwise always; any failure is
	// ignored.
	try {
	  if (WebCanvas.hasFeature16()) {
		if (2 == mode) {
		  setActive(true);
		}
	  } else {
		  setActive(true);
	  }
	} catch (Throwable e) {
    }

    // Example: a 16-pixel font gives lineHeight 18; a font of 9 pixels or less uses the height of
    // the Font.g font plus 1 instead.
    lineHeight = font.getHeight() + 2;
	if (font.getHeight() <= 9) {
	  lineHeight =
		  Font.getFont(0, 0, Font.g).getHeight() + 1;
	}

	textFont = Common.createFont(Common.getFontSetting());
	if (WebCanvas.hasFeature16() && isInteractive()) {
	  this.addCommand(actionCommand);
	  this.setCommandListener(this);
	}

	String pf = Common.getProperty("microedition.platform");
	if (pf == null) {
	  pf = "";
	} else {
	  pf = pf.toLowerCase();
	}
	// A null platform property becomes the empty string, so the flag is then true.
	notSonyEricsson = (pf.indexOf("sonyericsson") == -1);

	Thread thread = null;

	// The worker starts here only when a listener exists that is not doing a background check;
	// otherwise detectOrientation starts it.
	if (null != listener2 && false == listener2.isBackgroundCheck()) {
	  thread = new Thread(this);
	  thread.start();
	}

	display2.setCurrent((Displayable) this);
  }

  /**
   * Puts the screen into its error text, stops the current window's running request and resets its
   * status. Embedded mode then finishes via state 99, and mode 0 with state 0 to 50 restarts the
   * request, finishing instead if restart throws.
   */
  private void reloadWindow() {
	errorCode = -1;
	flushRepaint();

    WebWindow window = null;
    if (null != client.webCanvas) {
      window = client.webCanvas.getCurrentWindow();
    }

	if (null != window) {
	  NetworkEngine n = window.network;
	  if (null != n && n.isRunning()) {
		n.stop(true);
		window.setStatus(0);
		if (1 == mode) {
		  translateKey(99);
		}

		boolean needget =
			(state < 51 && state >= 0 && 0 == mode);
		if (true == needget) {
		  try {
			n.restart(false);
		  } catch (Throwable t) {
			translateKey(99);
		  }
		}
	  }
	}
  }

  /**
   * Each call starts run() on a new thread.
   */
  public void detectOrientation() {
	Thread t = new Thread(this);
	t.start();
  }

  @Override
  public final void onKeyCode(int keyCode) {
	// Any of these key codes asks for a reload, but only while the screen is interactive.
	switch (keyCode) {
	case -7:
	case -22:
	case 22:
	case 67:
	case 68:
	case 106:
	case -203:
	case 112:
	case 57346:
	  if (isInteractive()) {
		reloadWindow();
	  }
	  break;
	}
  }

  @Override
  protected void sizeChanged(int w, int h) {
	// labelX and labelY start at 0, so before the first label is drawn any positive size triggers
	// a reload when interactive.
	if (w > labelX && h > labelY && isInteractive()) {
	  reloadWindow();
	}
  }

  @Override
  public final void onEngineReady(GraphicsEngine graphics) {
	// Compared before overwriting so that a size change forces the full pass.
	if (width != getWidth() || height != getHeight()) {
	  needsRedraw = true;
	}
	width = getWidth();
	height = getHeight();

	try {
	  if (2 == mode) {
		if (width != getWidth() || height != getHeight() || needsRedraw || !notSonyEricsson) {
		  if (null == logoLarge) {
			logoLarge = (height >= 200) ? Common.loadImage("30") : Common.loadImage("25");
		  }

		  graphics.setColor(0x363E47);
		  graphics.fillRect2(0, 0, width, height);
                    // Centres the logo plus four lines: height 320, logo 60 and lineHeight 18 give
                    // (320-132)>>1 = 94, then contentY becomes 154.
                    contentY = (height-(logoLarge.getHeight()+lineHeight*4))>>1;
                    graphics.drawImage(logoLarge, (width-logoLarge.getWidth())>>1,
		               contentY , 20);
                    contentY += logoLarge.getHeight();
		  // Dropping the logo here means it is loaded again on the next full pass.
		  if(notSonyEricsson) logoLarge = null;
		}

        int margin = 20;
        int boxWidth = width - margin*2;
        final char[][] prompt =
			Common.wrapText(WebClient.initLabels[12],boxWidth,font);
        // Centres the prompt plus three lines below the logo, lifted 10 pixels; the loop adds
        // lineHeight before each line, so the first line sits one line lower.
        int detectBoxY = contentY + ((height - contentY - lineHeight*(3+prompt.length))>>1) - 10 ;
        graphics.setFont(font);
        graphics.setColor(0xA2A8AE);
        int i = 0;
	for(i = 0 ;i<prompt.length; ++i) {
          int strlength = prompt[i].length;
          int strOffset = 0;
          graphics.drawChars(prompt[i], strOffset, strlength,
		    ((width-font.charsWidth(prompt[i], strOffset, strlength))>>1), (detectBoxY += lineHeight),
	            20);
         }
	// Leaves one and a half lines of gap, then clamps the bar so it stays on screen.
	detectBoxY += (3*lineHeight)>>1;
        if(detectBoxY >= height - lineHeight)
          detectBoxY = height-lineHeight-2;

        graphics.setColor(0x878787);
        graphics.fillRect3(margin, detectBoxY, boxWidth, lineHeight-2);

        if(percent!=100 && percent>=60)
	  percent = Math.min(++percent, 99);

        graphics.setColor(0xE1760B);
        // Example: width 240 gives boxWidth 200, and percent 50 fills 50*200/100-3 = 97 pixels.
        graphics.fillRect2(margin+2, detectBoxY+2,
		percent*boxWidth/100-3, lineHeight-5);

        graphics.setColor(0x878787);
        String perStr = percent+"%";
        int strOffset = font.stringWidth(perStr);
        // Draws the percentage right-aligned inside the bar's right edge.
        graphics.drawAlignedString(perStr, width-strOffset-margin-3, detectBoxY,
		        strOffset, lineHeight,
		        2, 2);
	} else {
	  if (width != getWidth() || height != getHeight() || needsRedraw || !notSonyEricsson) {
		graphics.setColor(0x363E47);
		graphics.fillRect2(0, 0, width, height);
		// The large logo is drawn only on screens at least 220 pixels tall.
		boolean showbig = (height >= 220);
		int bigHeight = 0;
		int smallHeight = 0;
		int centralOffset = 0;
		int vertSpacing = 0;

		if (null == logoLarge) {
		  logoLarge = Common.loadImage("30");
		}
		if (null == logoSmall) {
		  logoSmall = Common.loadImage("25");
		}

		if (showbig) {
		  bigHeight = logoLarge.getHeight();
		}
		smallHeight = logoSmall.getHeight();
		centralOffset = bigHeight + smallHeight + lineHeight + 10;

		// Splits the leftover height into sixths: height 320, logos 60 and 40, lineHeight 18 give
		// centralOffset 128, spacing (320-128-18)/6 = 29, and a large-logo top of 29*3/2+29 = 72.
		vertSpacing = (height - centralOffset - lineHeight) / 6;
		// top of the large logo
		if (vertSpacing > 10) {
		  centralOffset = vertSpacing * 3 / 2 + vertSpacing;
		} else {
		  centralOffset = vertSpacing * 3 / 2 + 2;
		}

		if (showbig) {
		  graphics.drawImage(logoLarge, (width - logoLarge.getWidth()) >> 1,
                centralOffset, 20);
		}
		centralOffset += vertSpacing >> 1;
		centralOffset += bigHeight;
		graphics.drawImage(logoSmall, (width - logoSmall.getWidth()) >> 1,
              centralOffset, 20);

		// The status strip starts one spacing below the small logo, and the dot row follows one
		// line plus one spacing later.
		centralOffset += smallHeight + vertSpacing;
		progressTop = centralOffset;
		progressHeight = lineHeight + vertSpacing;
		contentY = progressTop + progressHeight;
		// Added after contentY is fixed, so the per-frame clear reaches 10 pixels into the dot
		// row.
		progressHeight += 10;

		if (isInteractive()) {
		  // Stores where the command label is drawn, which sizeChanged also reads.
		  labelX = width - font.stringWidth(WebClient.commandLabels[1]) - 2;
		  labelY = height - lineHeight - 2;
		  graphics.setFont(font);
		  graphics.setColor(0xA2A8AE);
		  graphics.drawString(WebClient.commandLabels[1], labelX, labelY, 20);
		}

		if(notSonyEricsson) {
		  logoLarge = null;
		  logoSmall = null;
		}
		needsRedraw = false;
	  }

	  // Each frame clears only the status strip before drawing the new text.
	  graphics.setColor(0x363E47);
	  graphics.fillRect2(0, progressTop, width, progressHeight);

	  final String msg = buildStatusText(state, errorCode);
	  graphics.setFont(font);
	  graphics.setColor(0xA2A8AE);
	  if (null != msg) {
		graphics.drawString(msg, (width - font.stringWidth(msg)) >> 1,
			progressTop, 20);
	  }

	  if (null == frames) {
		frames = new Image[2];
		frames[0] = Common.loadImage("50");
		frames[1] = Common.loadImage("51");
	  }

	  // Five slots 15 pixels apart are centred as if 70 pixels wide; the animFrame slot gets the
	  // second image.
	  int horizOffset = (width - 70) >> 1;
	  int index = 0;
	  for (index = 0; index < 5; ++index) {
		if (index == animFrame) {
		  graphics.drawImage(frames[1], horizOffset + index * 15, contentY,
			  20);
		} else {
		  graphics.drawImage(frames[0], horizOffset + index * 15, contentY,
			  20);
		}
	  }
	  // Cycles animFrame through 0 to 4.
	  animFrame = ++animFrame % 5;
	}
	} catch (Throwable t) {
    }
  }

  @Override
  public void setListener(JUCClientListener l) {
        listener2 = l;
  }

  @Override
  public final void commandAction(Command c, Displayable d) {
	// Only the reload command is handled.
	if (actionCommand == c) {
	  reloadWindow();
	}
  }

  public boolean releaseEngine() {
	return userCancelled;
  }

  /**
   * True in embedded mode or when the interactive flag is set.
   */
  public final boolean isInteractive() {
	return interactive || 1 == mode;
  }

  /**
   * Called from run()'s finally block to drop fonts, images and the command.
   */
  public void releaseResources() {
	textFont = null;
	font = null;
	actionCommand = null;
	frames = null;
	logoLarge = null;
	logoSmall = null;
  }

  @Override
  protected void pointerPressed(int x, int y) {
	// A touch forces the full pass on the next paint.
	needsRedraw = true;
  }

  /**
   * Mode 0 starts from a prefix label, and errorcode -1 overrides everything. Mode 2 returns the
   * prompt with the percentage. Otherwise state picks a suffix: mode 0, not interactive, state 2
   * gives initLabels[10] + " " + initLabels[2], and states -3 and -1 outside embedded mode give
   * null, so nothing is drawn.
   */
  public String buildStatusText(int state, int errorcode) {
	String msg;
	if (0 == mode) {
	  if (interactive) {
		msg = WebClient.initLabels[0];
	  } else {
		msg = WebClient.initLabels[10];
	  }
	} else {
	  msg = "";
	}

	if (errorcode == -1) {
	  msg = WebClient.initLabels[7];
	} else {
	  if (2 == mode) {
	    // Advances percent as a side effect, the same creep as the paint path.
	    percent = (percent!=100 && percent>=60)
            ? Math.min(++percent, 99) : percent;
	    String perStr = percent+"%";
	    msg = WebClient.initLabels[12] + perStr;
	  } else {
		switch (state) {
		case -4:
		  return WebClient.commonLabels[8];
		case -3:
		  if (embedded) { 
			return WebClient.commonLabels[6];
		  }
		  break;
		case -2:
		  return ResourceManagerFactory.getInstance().getString("Update_Failed");
		case -1:
		  if (embedded) {
			return WebClient.commonLabels[7];
		  }
		  break;
		case 1:
		  return msg + " " + WebClient.initLabels[1];
		case 2:
		  return msg + " " + WebClient.initLabels[2];
		case 3:
		  return msg + " " + WebClient.initLabels[3];
		case 20:
		case 21:
		case 22:
		case 23:
		  return msg + " " + WebClient.initLabels[8];
		case 50:
		  return msg + " " + WebClient.initLabels[4];
		case 51:
		  return msg + " " + WebClient.initLabels[5];
		case 99:
		  return msg + " " + ((1 == mode) ? 
			  WebClient.initLabels[11] : WebClient.initLabels[6]);
		default:
		  return msg;
		}
		// states -3 and -1 outside embedded mode have no text
		msg = null;
	  }
	}

	return msg;
  }

  /**
   * Synchronised with run()'s state bump. In background-check mode negative values become 99 and
   * only the listener hears of them. Otherwise a new state is taken only while the current one is
   * neither -4 nor 99 or above, so those stick. An embedded -3 is reported once, then turned into
   * 99 with userCancelled set.
   */
  public final synchronized void translateKey(int state2) {
        if(null!=listener2 && true==listener2.isBackgroundCheck()){
          if (state2 < 0)
            state2 = 99;
	  listener2.onBackgroundProgress(state2);
          state = state2;
	}else if( -4 != state
	    && state < 99 ) {
	  state = state2;
	  markDirtyAndRepaint();
	  flushRepaint();
          if( 2 != mode && null != listener2 )
	  {
	    if ( embedded && -3 == state2 && false == userCancelled ) {
	      listener2.onProgress(-3);
	      state = 99;
	      userCancelled = true;
	    } else
	      listener2.onProgress(state);
	  }
	} else {
	  markDirtyAndRepaint();
	  flushRepaint();
	}
  }

  /**
   * Percent accumulates while the sum stays under 60, then only moves to a value not below it: 50
   * plus 20 stays 50, and 50 then 70 becomes 70. In mode 2, a listener returning false skips the
   * repaint.
   */
  public final void translateFallbackKey(int newPercent) {
        if(percent + newPercent<60)
          percent += newPercent;
        else if(percent<=newPercent)
          percent = newPercent;

        if( 2 == mode &&
          null != listener2 && false == listener2.onProgress(percent))
        return;

        invalidate();
        flushRepaint();
  }

  @Override
  protected void showNotify() {
	// Embedded mode loads its start page once, on the first show.
	if (1 == mode && false == redirected) {
	  client.webCanvas.loadUrl(null, "home.example", null, 0, null,
		  6, -1, null);
	  redirected = true;
	}
	needsRedraw = true;
  }

  @Override
  public void run() {
	// Poll interval in milliseconds, 1000 in mode 2.
	long waitpase = 300;
	long timeout;

	if (2 == mode) {
	  waitpase = 1000;
	}

    // Gives this worker thread an Android Looper; each run uses a fresh thread.
    Looper.prepare();

	try {
        // Polls each second while a network is present and the short timeout has not passed; it
        // stops early at state 99 and reports 20 after half the timeout.
        if( null != listener2 && true == listener2.isBackgroundCheck() ){
          // wait while the network stays up, at most shortTimeout
          while (ConnectivityStatus.getNetworkType() != 0
	        && System.currentTimeMillis() - startMillis <= shortTimeout)
          {
            if(99 <= state)
              return;
            else if( System.currentTimeMillis() - startMillis > (shortTimeout/2))
              translateKey(20);
            Thread.sleep(1000);
          }
          listener2.onCheckFinished();
          translateKey(99);
          return;
        }

	  // An embedded start with no network reports 20 then -1, and state 99 ends the first loop
	  // pass.
	  if (0 == ConnectivityStatus.getNetworkType() && 1 == mode) {
		if (null != listener2 ) {
		  state = 99;
		  listener2.onProgress(20);
		  Thread.sleep(1000);
		  listener2.onProgress(-1);
		  Thread.sleep(3 * 1000);
		}
	  }

	  for (;;) {
		Thread.sleep(waitpase);

        // Failure states stay on screen for a pause and are then turned into 99.
        if (-4 == state) {
		  Thread.sleep(3 * 1000);
		  state = 99;
		}

        if (-3 == state) {
		  Thread.sleep(100);
		  state = 99;
		} else if (-1 == state) {
		  Thread.sleep(3 * 1000);
		  state = 99;
		}

		timeout = shortTimeout;

		// This path handles non-embedded screens, a cancelled screen or a finished state; the else
		// branch is the embedded short timeout.
		if (false == embedded || userCancelled || state >= 99) {
		  if (state < 99) {
			final long howLong = System.currentTimeMillis() - startMillis;
			synchronized (this) {
			  // Once more than 10 ms have passed, states below 20 move to 20 under the lock so
			  // translateKey cannot interleave.
			  if (howLong > 10 && state < 20) {
				state = 20;
				if (null != listener2) {
				  listener2.onProgress(state);
				}
			  }
			}

			// timeout now
			if (System.currentTimeMillis() - startMillis > longTimeout) {
			  // After the long timeout the request is stopped, -2 is shown for three seconds and
			  // the screen finishes.
			  state = -2;
			  WebWindow window = null;
			  window = client.webCanvas.getCurrentWindow();
			  if (null != window) {
				NetworkEngine n = window.network;
				if (null != n) {
				  n.stop(true);
				  window.setStatus(0);
				}
			  }
			  if (null != listener2) {
				listener2.onProgress(-2);
			  }
			  Thread.sleep(3 * 1000);
			  state = 99;
			}
		  }
		} else {
		  if (System.currentTimeMillis() - startMillis > timeout) {
			state = -1;
			WebWindow window = null;
			window = client.webCanvas.getCurrentWindow();
			if (null != window) {
			  NetworkEngine n = window.network;
			  if (null != n) {
				n.stop(true);
				window.setStatus(0);
			  }
			}

			if ( null != listener2 ) {
		      listener2.onProgress(state);
		    }

		    Thread.sleep(3 * 1000);
			state = 99;
		  }
		}

        // On finishing, it repaints and pauses, switches to the web canvas only if this screen is
        // still current, and then reports 99.
        if (state == 99) {
		  markDirtyAndRepaint();
		  Thread.sleep((1 == mode) ? 1000 : waitpase);
		  if (equals(display2.getCurrent())) {
			display2.setCurrent((Displayable) client.webCanvas);
		  }
		  if ( null != listener2 ) {
		    listener2.onProgress(state);
		  }
		  return;
		}
		markDirtyAndRepaint();

	  }
	} catch (Throwable t) {
	  // On any error it switches to the web canvas, waiting 10 seconds first if that canvas is
	  // still null.
	  try {
		if (null != client.webCanvas) {
		  display2.setCurrent((Displayable) client.webCanvas);
		} else {
		  Thread.sleep(10000);
		  display2.setCurrent((Displayable) client.webCanvas);
		}
	  } catch (Exception e) {
	  }
	} finally {
	  // Runs on every exit path, including the background-check return.
	  client.returningToMenu = true;
	  releaseResources();
    }
  }

  @Override
  public JUCClientListener getListener() {
        return listener2;
  }

}
