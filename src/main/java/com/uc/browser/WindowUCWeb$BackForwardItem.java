/*
 * Small record tied to a window that pairs a type byte with a state byte; state starts at 0 unless
 * given and can be changed through setState.
 */
package com.uc.browser;

class WindowUCWeb$BackForwardItem
{
  final WindowUCWeb window;
  byte type;
  byte state;

  WindowUCWeb$BackForwardItem(WindowUCWeb paramWindowUCWeb, byte paramByte)
  {
    this.window = paramWindowUCWeb;
    this.type = paramByte;
    this.state = 0;
  }

  WindowUCWeb$BackForwardItem(WindowUCWeb paramWindowUCWeb, byte paramByte1, byte paramByte2)
  {
    this.window = paramWindowUCWeb;
    this.type = paramByte1;
    this.state = paramByte2;
  }

  void setState(byte paramByte)
  {
    this.state = paramByte;
  }
}
