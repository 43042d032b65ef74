package com.uc.jcore;

import com.uc.plugin.Plugin;
import com.uc.plugin.PluginLayout;
import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

public class WebWindow {
    /**
     * Shared text-box colours. Indexes 0-3 are the day border gradient, 5 the day fill and 6 the
     * default day text. Indexes 7-10 are the night border, 12 the night fill and 13 the night
     * text.
     */
    public static final int[] PALETTE_COLORS = new int[]{15398647, 14872055, 14149879, 14084087, 16777215,
            6334422, 1586291, 2895156, 2500654, 2303275,
            2369068, 2763827, 3487552, 5921634};

    WebCanvas canvas = null;

    UCMenu menu = null;

    WebWindow parentWindow = null;
    WebWindow childWindow = null;
    UCCommand leftCommand = null;
    UCCommand rightCommand = null;
    UCCommand rightCommand2 = null;
    UCCommand backCommand = null;
    UCMenu subMenu = null;
    public Hashtable attributes = new Hashtable();
    int pendingState = 0;
 /**
    * 当前页面索引
    */
   public int currentPageIndex = -1;
    public NetworkEngine network = null;
    byte state = 0;
    public byte mode = 0;
    String title2 = null;
    int mode2 = 0;
    int scale = 0x1;
    public ControlCenterBase controlCenter = null;
    Object lock = null;
    byte [] buffer = null;
    Image icon = null;
    Image background = null;
    short flags = 0;
    byte status = 0;
    public byte displayMode = 0;
    public Vector history;

   /**
    * Draws a drop-down form field: a filled box, a 25-pixel arrow column on the right, and the
    * currently chosen row's label, truncated to fit.
    */
   private final void drawFormElement2(GraphicsEngine ges, PageData data, FormElement fe, int index) {
      ges.saveState();
      int color_arr[];
      // canvas mode 3 is the night theme
      if(this.canvas.mode == 3) {
         color_arr = new int[] {
            2171691, 3487552, 5001050, 4935257, 4803929, 4738136, 3487809, 6185321, 5066844, 5399395
         };
      } else {
         color_arr = new int[] {
            16777215, 9869722, 15592941, 15198183, 14408667, 14606046, 16777215, 4473924, 5855577, 16119285
         };
      }
      int left = data.elementX[index];
      int top = data.elementY[index];
      int width = data.elementWidth[index];
      int height = data.elementHeight[index];
      int right = left + width;
      int arrow_l = right - 25;
      int arrow_l_p = arrow_l + 1;
      int top_p = top + 1;
      int separator_height = height - 2;
      int separator_height_p = height - 3;
      int arrow_central_x = ((right - arrow_l) >> 1) + arrow_l;
      // The top terms cancel, so this is top + height / 2. For example, top 40 and height 20 give
      // 50.
      int arrow_central_y = ((top + height - top) >> 1) + top;
      int arrow_central_x_p = arrow_central_x - 1;
      int arrow_central_hy = arrow_central_y + 3;
      boolean fixScale = data.isScaled();
      int drawLeft;
      int label_x = 5;
      int drawWidth = width;
      drawLeft = left;
      // When the page is zoomed, every coordinate goes through the page's scale functions before
      // any drawing, so none of the raw values may be used below.
      if(fixScale) {
         drawLeft = data.scaleX(left);
         top = data.scaleY(top);
         drawWidth = data.scaleWidth(width);
         height = data.scaleHeight(height);
         arrow_l = data.scaleX(arrow_l);
         label_x = data.scaleWidth(label_x);
         arrow_l_p = data.scaleX(arrow_l_p);
         top_p = data.scaleY(top_p);
         data.scaleWidth(23);
         separator_height = data.scaleHeight(separator_height);
         data.scaleWidth(22);
         separator_height_p = data.scaleHeight(separator_height_p);
         arrow_central_x_p = data.scaleX(arrow_central_x_p);
         arrow_central_hy = data.scaleY(arrow_central_hy);
         right = data.scaleX(right);
         arrow_central_x = data.scaleX(arrow_central_x);
         arrow_central_y = data.scaleY(arrow_central_y);
      }
      ges.setColor(color_arr[0]);
      ges.fillRect2(drawLeft + 1, top + 1, drawWidth - 2, height - 2);
      ges.drawRgb(new int[] {
         color_arr[2], color_arr[3], color_arr[4], color_arr[5]
      }, arrow_l + 1, top + 1, 25, height, true);
      ges.setColor(color_arr[1]);
      // Scaled outlines are one pixel narrower and shorter so the stroke stays inside the scaled
      // box.
      if(fixScale) {
         ges.fillRect3(drawLeft, top, drawWidth - 1, height - 1);
         ges.drawLine(arrow_l, top, arrow_l, top + height - 1);
      } else {
         ges.fillRect3(drawLeft, top, drawWidth, height);
         ges.drawLine(arrow_l, top, arrow_l, top + height);
      }
      // The arrow triangle is drawn only at unscaled size. Its centre is recomputed here, e.g.
      // right 100 and arrow_l 75 give x = 11 + 77 = 88.
      if(!fixScale) {
         ges.setColor(color_arr[7]);
         arrow_central_x = (right - arrow_l - 3) / 2 + arrow_l + 2;
         arrow_central_y = (height - 6) / 2 + top + 4;
         ges.fillTriangle(arrow_central_x, arrow_central_y + 3, arrow_central_x - 6, arrow_central_y - 3, arrow_central_x + 6, arrow_central_y - 3);
      }
      String label = null;
      // A label is shown only when guid[0] is 0 and thumbnail[0] is a valid row index. Otherwise
      // the box is drawn empty.
      if(fe.guid[0] == 0 && fe.thumbnail[0] >= 0 && fe.thumbnail[0] < fe.rows.size()) {
         label = (String)((Object [])(Object [])fe.rows.elementAt(fe.thumbnail[0]))[0];
      }
      if(label != null && label.length() > 0) {
         // The usable width leaves label_x padding on both sides of the text. If fewer characters
         // fit, the text is cut and ".." is appended.
         int len = Common.fitChars(label, arrow_l - drawLeft - (label_x << 1), data.fontStyle);
         if(len != label.length()) {
            label = Common.concat(label.substring(0, len), "..");
         }
         ges.setColor(color_arr[8]);
         ges.setPaletteColor(data.fontStyle);
         if(fixScale) {
            float scale = ges.getFont().c() * (data.zoom / 255f);
            int newSize;
            // Rounds the zoomed font size up, so a font of 12 at zoom 128 gives 6.02, which
            // becomes 7 rather than 6.
            if(scale - (int) scale > 0) {
               newSize = (int) scale + 1;
            } else {
               newSize = (int) scale;
            }
            ges.setFontSize((float) newSize);
            Font newFont = Font.a(data.fontStyle);
            ges.setFontSize((float) newSize);
            newFont.b(newSize);
            ges.drawAlignedString(label, drawLeft + label_x, top, arrow_l - drawLeft - (label_x << 1), height, 1, 2, true, 0, newFont);
         } else {
            ges.drawAlignedString(label, drawLeft + label_x, top, arrow_l - drawLeft - (label_x << 1), height, 1, 2);
         }
      }
      ges.restoreState();
   }

   /**
    * Draws a text input box with its hint text. In overlap mode it then repaints any later
    * elements the box covered.
    */
   private final void drawTextBox(GraphicsEngine ges, PageData data, String hint, int index, int type) {
      ges.saveState();
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      boolean fixScale = data.isScaled();
      int styleOffset = data.dataOffset[index];
      // 0xFFFFFFFF marks a colour as unset, so the palette defaults apply.
      int textColor = 0xFFFFFFFF;
      int strokeColor = 0xFFFFFFFF;
      // Style bytes start with a presence flag. If it is 1, a flag and an optional 4-byte text
      // colour follow, then a flag and an optional 4-byte stroke colour.
      if(data.attrData[styleOffset++] == 1) {
         if(data.attrData[styleOffset++] == 1) {
            textColor = Common.readInt(data.attrData, styleOffset);
            styleOffset += 4;
         }
         if(data.attrData[styleOffset++] == 1) {
            strokeColor = Common.readInt(data.attrData, styleOffset);
         }
      }
      boolean nightMode = canvas.mode == 3;
      // Night mode always overrides any page-supplied text colour.
      if(nightMode) {
         textColor = PALETTE_COLORS[13];
      } else if(textColor == 0xFFFFFFFF) {
         textColor = PALETTE_COLORS[6];
      }
      int drawLeft = left;
      int drawWidth = width;
      if(fixScale) {
         drawLeft = data.scaleX(left);
         top = data.scaleY(top);
         drawWidth = data.scaleWidth(width);
         height = data.scaleHeight(height);
      }
      int [] color_arr = null;
      if(nightMode) {
         color_arr = new int[] {
            PALETTE_COLORS[7], PALETTE_COLORS[8], PALETTE_COLORS[9], PALETTE_COLORS[10]
         };
      } else if(strokeColor == 0xFFFFFFFF) {
         color_arr = new int[] {
            PALETTE_COLORS[0], PALETTE_COLORS[1], PALETTE_COLORS[2], PALETTE_COLORS[3]
         };
      } else {
         color_arr = new int[] {
            strokeColor
         };
      }
      ges.drawRgb(color_arr, drawLeft + 1, top + 1, drawWidth - 1, height - 1, true);
      int bgColor = 0xFFFFFFFF;
      if(nightMode) {
         bgColor = PALETTE_COLORS[12];
      } else if(strokeColor == 0xFFFFFFFF) {
         bgColor = PALETTE_COLORS[5];
      } else {
         bgColor = strokeColor;
      }
      ges.setColor(bgColor);
      if(fixScale) {
         ges.fillRect3(drawLeft, top, drawWidth - 1, height - 1);
      } else {
         ges.fillRect3(drawLeft, top, drawWidth, height);
      }
      boolean pwdMode = Common.allowsOverlap(data);
      // The hint is skipped only for type 9 boxes when elements may overlap.
      if(Common.isNotEmpty(hint) && (!pwdMode || type != 9)) {
         if(fixScale) {
            ges.pushClip();
            ges.fillGradientRect(drawLeft, top, drawWidth, height);
            float scale = ges.getFont().c() * (data.zoom / 255f);
            int newSize;
            if(scale - (int) scale > 0) {
               newSize = (int) scale + 1;
            } else {
               newSize = (int) scale;
            }
            if(newSize > 0) {
               Font newFont = Font.a(data.fontStyle);
               if(newFont != null) {
                  ges.setFontSize((float) newSize);
                  newFont.b(newSize);
                  ges.setColor(textColor);
                  ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, newFont);
               }
            }
            ges.popClip();
         } else {
            Font defaultFont = ges.getFont();
            if(2 == data.fontSizeMode && data.fontSize > 0) {
               Font newFont = Font.a(defaultFont);
               ges.setFontSize((float) data.fontSize);
               newFont.b(data.fontSize);
               ges.setColor(textColor);
               ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, newFont);
            } else {
               ges.setColor(textColor);
               ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, defaultFont);
            }
         }
      }
      ges.restoreState();
      ges.pushClip();
      ges.fillGradientRect(drawLeft, top, drawWidth, height);
      // Repainting of later elements is skipped when layout and drawn versions differ, when focus
      // has not moved or either focus index is -1, when page flag 8 or 2 is set, or when the
      // window mode is 7.
      boolean skipBelows = data.layoutVersion != data.drawnVersion || data.focusIndex == data.lastFocusIndex || data.focusIndex == -1 || data.lastFocusIndex == -1
         || Common.hasFlag(data.pageFlags, 8) || mode == 7 || Common.hasFlag(data.pageFlags, 2);
      if(pwdMode && !skipBelows) {
         // redraw the following elements that overlap this box
         for(int i = index + 1; i < data.elementCount && data.elementType[i] != 14; i++) {
            if(!Common.intersects(drawLeft, top, drawWidth, height, data.elementX[i], data.elementY[i], data.elementWidth[i], data.elementHeight[i])) {
               continue;
            }
            dispatchElement(data, i, ges, canvas, 0, 0, WebCanvas.contentWidth, WebCanvas.itemWidth, 0);
         }
      }
      ges.popClip();
      ges.restoreState();
   }

   /**
    * Picks the checked or unchecked image, 19/18 by day and 39/38 at night. Unscaled, the image is
    * drawn at the element origin.
    */
   private final void drawCheckbox(GraphicsEngine ges, PageData treeIdx, boolean checked, int index) {
      boolean nightMode = canvas.mode == 3;
      Image image = checked ? canvas.getImage(nightMode ? 39 : 19) : canvas.getImage(nightMode ? 38 : 18);
      int left, top;
      left = treeIdx.elementX[index];
      top = treeIdx.elementY[index];
      if(treeIdx.isScaled()) {
         int drawLeft = treeIdx.scaleX(left);
         int drawTop = treeIdx.scaleY(top);
         if(nightMode) {
            // At night the scaled marker uses the smaller of the scaled width and height so it
            // stays round inside the box.
            int size = treeIdx.scaleWidth(treeIdx.elementWidth[index]);
            int tmp = treeIdx.scaleHeight(treeIdx.elementHeight[index]);
            if(size > tmp) {
               size = tmp;
            }
            int shadowColor = nightMode ? canvas.layout [47] : 0xFF000000;
            ges.setColor(shadowColor);
            ges.drawPixel(size / 2 + drawLeft + 1, size / 2 + drawTop + 1, size / 2);
            if(checked) {
               ges.translate(size / 2 + drawLeft, size / 2 + drawTop);
            }
         } else {
            canvas.getImage(200);
         }
      } else {
         ges.drawImage(image, left, top, 0);
      }
   }

   /**
    * Handles a tap at x,y. Hits are walked from last to first, so an element later in page order
    * wins over earlier ones underneath it.
    */
   private final void focusElementAt(PageData tree, int x, int y, boolean inc) {
      int[] indexes = findElementsAt(tree, x, y);
      if(indexes == null) {
         return;
      }
      for(int i = indexes.length - 1; i >= 0; i--) {
         int idx = indexes[i];
         if(idx == -1) {
            continue;
         }
         byte type = tree.elementType[idx];
         if(Common.isFocusable(type, tree.elementSubType[idx])) {
            // The first tap on a focusable element only moves focus to it.
            if(tree.focusIndex != idx) {
               tree.focusIndex = (short) idx;
               break;
            }
            // A second tap on the already focused element activates it unless inc is set or it is
            // a plugin.
            if(!inc && type != 45) {
               selectIndex(8);
               break;
            }
            if(type == 45) {
               Plugin plugin = tree.getPlugin(tree.focusIndex);
               if(plugin != null) {
                  PluginLayout view = plugin.getLayout();
                  if(view != null) {
                     view.requestFocusFromTouch();
                  }
                  break;
               }
            }
            // Stops at the first focusable hit even when nothing changed, so elements below it are
            // never considered.
            return;
         }
      }
   }

   private void drawPatternBar(GraphicsEngine ges, PageData data, int index) {
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      boolean nightMode = canvas.mode == 3;
      int midColor;
      int bgColor;
      if(nightMode) {
         bgColor = 2106154;
         midColor = 2371660;
      } else {
         // attrData holds the middle colour and then the background colour, 4 bytes each.
         int styleOffset = data.dataOffset[index];
         midColor = Common.readInt(data.attrData, styleOffset);
         int nextOffset = styleOffset + 4;
         bgColor = Common.readInt(data.attrData, nextOffset);
      }
      ges.saveState();
      try {
         float oldStroke = ges.graphics.getStrokeWidth();
         ges.graphics.setStrokeWidth(2f);
         ges.setColor(bgColor);
         // The body starts 9 pixels down to leave room for the 10-row notch above it.
         ges.drawTriangle(left, top + 9, width, height - 9, 6, 6);
         ges.setColor(midColor);
         ges.drawArc(left, top + 9, width, height - 9, 6, 6);
         // The stroke width is restored inside the try. Drawing errors are dropped, and
         // restoreState still runs after them.
         ges.graphics.setStrokeWidth(oldStroke);

         int centerX = left + 50;
         // Row i of the notch is 2i+1 pixels wide around left + 50. From row 3 on, its inside is
         // refilled in the background colour 3 pixels in from each side, leaving an outlined
         // point.
         for(int i = 0; i < 10; i++) {
            // notch on the top edge
            ges.setColor(midColor);
            ges.drawLine(centerX - i, top + i, centerX + i, top + i);

            if(i > 2) {
               ges.setColor(bgColor);
               ges.drawLine(centerX - i + 3, top + i, centerX + i - 3, top + i);
            }
         }
      } catch(Exception ex) {

      }
      ges.restoreState();
   }

   /**
    * Sets soft-key commands only while this window is active and a menu with menuState 1 is
    * present. The main menu takes priority over the sub-menu. Returns true if commands were set.
    */
   private final boolean setMenuCommands(UCCommand leftCmd, UCCommand rightCmd) {
      boolean res = false;
      if(menu != null && menu.menuState == 1 && this == canvas.getActiveWindow()) {
         menu.leftCommand = leftCmd;
         menu.rightCommand = rightCmd;
         res = true;
      } else if(subMenu != null && subMenu.menuState == 1 && this == canvas.getActiveWindow()) {
         subMenu.leftCommand = leftCmd;
         subMenu.rightCommand = rightCmd;
         res = true;
      }
      return res;
   }

   /**
    * Idle means mode is 0 or less, nothing is loading, the chosen page is not busy, and
    * displayMode is not 1.
    */
   private final boolean isIdle(boolean pending) {
      PageData data = pending ? getPendingPage() : getCurrentPage();
      return (mode <= 0) && !isLoading() && !data.isBusy() && displayMode != 1;
   }

   private void drawSelectItem(GraphicsEngine ges, PageData data, int index) {
      ges.saveState();
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      FormElement fe = (FormElement) data.formElements.elementAt(data.elementRef[index]);
      boolean selected = index == data.focusIndex;
      int offset = 0;
      if(fe.subType == 31) {
         offset = FormElement.CHECK_WIDTH;
      }
      // Centres the check image vertically. The subtraction binds before the shift, so height 30
      // with a check height of 14 gives top + 8.
      int checkTop = top + (height - (fe.subType == 31 ? FormElement.CHECK_HEIGHT : 0) >> 1);
      Object[] row = (Object[]) fe.rows.elementAt(0);
      String label = (String) row[0];
      int borderColor = canvas.layout [10];
      if(selected) {
         ges.setColor(borderColor);
         ges.fillRect2(left + offset + 2, top, width - offset - 2, height);
      }
      if(fe.subType == 31) {
         // row[1] holds the checked state as a Boolean.
         Image checkImg = ((Boolean) row[1]).booleanValue() ? canvas.getImage(21) : canvas.getImage(20);
         ges.drawImage(checkImg, left, checkTop, 20);
      }
      ges.setColor(selected ? canvas.layout [11] : canvas.layout [48]);
      ges.drawAlignedString(label, left + offset + 4, top, width - offset - 6, height, 1, 2, true);
      ges.restoreState();
   }

   /**
    * Draws a horizontal rule of size one-pixel lines from x 0. attrData holds size, noShade and
    * colour as three 4-byte ints.
    */
   private void drawRuleLines(GraphicsEngine ges, PageData treeIdx, int index) {
      ges.saveState();
      int styleOffset = treeIdx.dataOffset[index];
      int size = Common.readInt(treeIdx.attrData, styleOffset);
      styleOffset += 4;
      int noShade = Common.readInt(treeIdx.attrData, styleOffset);
      int clr = Common.readInt(treeIdx.attrData, styleOffset + 4);
      int top = treeIdx.elementY[index];
      short right = treeIdx.elementWidth[index];
      ges.setColor(clr);
      int width;
      if(treeIdx.isScaled()) {
         treeIdx.scaleX(0);
         top = treeIdx.scaleY(top);
         // Scaled width and thickness are kept at least 1, so a rule never vanishes at small zoom.
         width = Math.max(treeIdx.scaleWidth(right), 1);
         size = Math.max(treeIdx.scaleHeight(size), 1);
      } else {
         width = right;
      }
      for(int i = 0; i < size; i++) {
         ges.setLineStyle(noShade == 1 ? 0 : 1);
         ges.drawLine(0, top + i, width, top + i);
      }
      ges.restoreState();
   }

   private void fillBackground(GraphicsEngine ges, PageData treeIdx, int index) {
      int styleOffset = treeIdx.dataOffset[index];
      int color = Common.readInt(treeIdx.attrData, styleOffset);
      // 0xFFFFFFFF means no background. Returning before saveState keeps save and restore paired.
      if(color == 0xFFFFFFFF) {
         return;
      }
      ges.saveState();
      short left = treeIdx.elementX[index];
      int top = treeIdx.elementY[index];
      short right = treeIdx.elementWidth[index];
      int height = treeIdx.elementHeight[index];
      ges.setColor(color);
      int x;
      int width;
      if(treeIdx.isScaled()) {
         x = treeIdx.scaleX(left);
         top = treeIdx.scaleY(top);
         width = Math.max(treeIdx.scaleWidth(right), 1);
         height = Math.max(treeIdx.scaleHeight(height), 1);
      } else {
         x = left;
         width = right;
      }
      ges.fillRect2(x, top, width, height);
      ges.restoreState();
   }

   public static final String getString(PageData data, int index) {
      return (String) readElementData(data, index, 0);
   }

   /**
    * Returns null unless the element is type 4. The result is [0] text, [1] a byte, [2] a second
    * text, and [3] and [4] signed shorts.
    */
   public static final Object[] readFormElement(PageData data, int index) {
      if(index == -1) {
         return null;
      }
      if(data.elementType[index] != 4) {
         return null;
      }
      Object[] row = new Object[5];
      int offset = data.dataOffset[index];
      try {
         data.ensureLoaded();
         // attrData points into textData. The record skips 7 bytes, then holds one byte, two
         // length-prefixed strings with 2-byte lengths, and two 2-byte values.
         int textOffset = Common.readInt(data.attrData, offset);
         int styleOffset = textOffset + 7;
         byte byte_value = data.textData[styleOffset++];
         row[1] = new Byte(byte_value);
         StringBuffer buffer = new StringBuffer(512);
         int int_value = Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         Common.decodeText(data.textData, styleOffset, int_value, buffer, 0);
         row[0] = buffer.toString();
         buffer.setLength(0);
         styleOffset += int_value;
         int_value = Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         Common.decodeText(data.textData, styleOffset, int_value, buffer, 0);
         row[2] = buffer.toString();
         buffer.setLength(0);
         styleOffset += int_value;
         short short_value = (short) Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         row[3] = new Integer(short_value);
         short_value = (short) Common.readShort(data.textData, styleOffset);
         row[4] = new Integer(short_value);
      } catch(Exception e) {}
      return row;
   }

   private final String[] getMenuLabels(int menu, int tree_type) {
      String[] menuItems = null;
      switch (menu){
      case -127:
         {
            boolean dspace = true;
            try {
               // Two entries are offered when record store 3 has under 5 KB (5120 bytes) free. If
               // the size query throws, dspace stays true.
               dspace = RMSDataManager.getFreeSize(RMSDataManager.recordNames[3]) < 1024 * 5;
            } catch(Exception e) {}
            menuItems = new String[dspace ? 2 : 1];
            // The first entry depends on whether the download control centre has an active item.
            if(canvas.currentWindow != null && ((ControlCenterDownload) canvas.currentWindow.controlCenter).hasActiveItem()) {
               menuItems [0] = WebClient.fileSystemLabels [40];
            } else {
               menuItems [0] = WebClient.commonLabels [30];
            }
            if(dspace) {
               menuItems [1] = WebClient.commonLabels [13];
            }
            break;
         }

      case -122:
         menuItems = new String[] {
            WebClient.fileSystemLabels [39]
         };
         break;

      case -120:
         // For menu -120 the label depends on the tree type, and any other type returns null.
         switch (tree_type){
         case 4:
            menuItems = new String[] {
               WebClient.bookmarkLabels [28]
            };
            return menuItems;

         case 12:
            menuItems = new String[] {
               WebClient.bookmarkLabels [25]
            };
            return menuItems;

         case 33:
         case 34:
            menuItems = new String[] {
               WebClient.bookmarkLabels [32]
            };
            return menuItems;

         default:
            return menuItems;
         }

      case -110:
         break;

      case 49:
         menuItems = new String[] {
            WebClient.commonLabels [73]
         };
         break;

      case 52:
         menuItems = new String[] {
            WebClient.commonLabels [94]
         };
         break;

      case 60:
         menuItems = new String[] {
            WebClient.commonLabels [18]
         };
         break;

      default:
         menuItems = new String[] {
            WebClient.commonLabels [49]
         };
         break;

      }
      return menuItems;
   }

   /**
    * Returns the indexes of visible elements containing x,y, or null when none are hit. It never
    * returns an empty array.
    */
   private final int[] findElementsAt(PageData data, int x, int y) {
      if(y > data.contentHeight) {
         return null;
      }
      Vector result = null;
      short[] range = getVisibleRange(data);
      int min = range [2];
      int max = range [3];
      result = new Vector(4);
      // Only the index range in entries 2 and 3 of the visible range is scanned.
      for(int i = min; i <= max; i++) {
         short current_x = data.elementX[i];
         int current_y = data.elementY[i];
         short current_w = data.elementWidth[i];
         int current_h = data.elementHeight[i];
         if(data.elementType[i] == -125 || current_w == 0 || current_h == 0) {
            continue;
         }
         if(current_w > 0 && current_h > 0) {
            if(Common.contains(x, y, current_x, current_y, current_w, current_h)) {
               result.addElement(new Integer(i));
               if(!Common.allowsOverlap(data)) {
                  // Without overlap the first hit is enough.
                  break;
               }
            }
         } else {
            // negative bounds describe an element wrapped over several lines
            int font_height = Common.getLineHeight(data.fontStyle);
            int zx = current_x * -1;
            int zy = current_y * -1;
            int zw = current_w * -1;
            int zh = current_h * -1;
            int zdx;
            if(data.elementRef[i] < 0) {
               zdx = data.elementRef[i] * -1;
               zw += data.elementRef[i] * -1;
               zx += zdx;
            } else {
               zdx = 0;
            }
            if(data.elementRef[i] < 10000) {
               zdx -= 10000;
               zx = data.elementRef[i] * -1;
               zw -= 10000;
            }
            // A wrapped element is hit-tested as a first line, a middle block and a last line,
            // each one font height tall.
            if(y <= zh + font_height && y >= zy) {
               if(y >= zy - font_height && y <= zh && x > zdx) {
                  result.addElement(new Integer(i));
               } else if(y >= zy && y <= zy + font_height && x >= zx) {
                  result.addElement(new Integer(i));
               } else if(y >= zh && y <= font_height + zh && x <= zw && x > zdx) {
                  result.addElement(new Integer(i));
               }
            }
         }
      }
      int[] ret = null;
      if(result.size() > 0) {
         ret = new int [result.size()];
         for(int i = 0; i < ret.length; i++) {
            ret [i] = ( (Integer) result.elementAt(i)).intValue();

         }
      }
      result.removeAllElements();
      return ret;
   }

   /**
    * Returns null for a missing or empty history, a negative index, or an index past the end.
    */
   private PageData getPageAt(int index) {
      PageData data = null;
      try {
         if(history == null || history.isEmpty() || index < 0) {
            return data;
         }
         data = (PageData) history.elementAt(index);
      } catch(Exception e) {}
      return data;
   }

   private static final Object readElementData(PageData data, int index, int type) {
      if(index == -1) {
         return null;
      }
      // Only elements of type 4 with subtype 6, type 6, and type 12 with subtype 8 carry string or
      // binary data.
      if(!(data.elementType[index] == 4 && data.elementSubType[index] == 6 ||
         data.elementType[index] == 6 ||
         data.elementType[index] == 12 && data.elementSubType[index] == 8)) {
         return null;
      }
      int offset = data.dataOffset[index];
      try {
         data.ensureLoaded();
         if(data.elementType[index] == 4) {
            // Type 4 records keep the string index 4 bytes further in.
            offset += 4;
         }
         int stringOff = Common.readInt(data.attrData, offset);
         short areaOff = data.binaryIndex[stringOff];
         // type 1 returns the bytes via binaryIndex, type 0 returns the string, and any other type
         // returns null.
         if(type == 1) {
            return (byte[]) (byte[]) data.binaryValues.elementAt(areaOff);
         }
         if(type == 0) {
            return (String) data.stringValues.elementAt(stringOff);
         }
      } catch(Exception e) {}
      return null;
   }

   private final void handleKeyAction(int key) {
      if(this != canvas.getActiveWindow()) {
         return;
      }
      // Near the memory limit no previews are built, and only a memory check runs.
      if(WebCanvas.isWithinLimit( - 1)) {
         canvas.checkMemory();
         return;
      }
      int dir = 0;
      int next;
      // Key 1 renders previews 0 and 1, key -1 renders -1 and 0, and any other key renders that
      // key and 0.
      if(key == 1) {
         next = 1;
      } else if(key == -1) {
         next = 0;
         dir = -1;
      } else {
         next = 0;
         dir = key;
      }
      try {
         // The old image is released before rendering so it can be collected while the new one is
         // built.
         icon = null;
         icon = renderPagePreview(dir);
         background = null;
         background = renderPagePreview(next);
         flags = 0;
         status = (byte) key;
      }
      catch(OutOfMemoryError e) {
         // Any failure clears both previews, so a half-built pair is never kept.
         icon = null;
         background = null;
         canvas.checkMemory();
      } catch(Exception e) {
         icon = null;
         background = null;
         canvas.checkMemory();
      }
   }

}
