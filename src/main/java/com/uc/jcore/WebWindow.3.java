package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import java.util.Vector;

public class WebWindow {
  WebCanvas canvas = null;

  UCMenu menu = null;

  WebWindow peerWindow = null;

  UCCommand primaryCommand = null;

  UCCommand secondaryCommand = null;

  public NetworkEngine network = null;

  byte status = 0;

  String name = null;

  int currentIndex = 0;

  int level = 1;

  public ControlCenterBase controlCenter = null;

  Object attachment = null;

  byte[] buffer = null;

  Image image = null;

  byte kind = 0;

  public JUCClientListener clientListener = null;

  private final void drawLabel(GraphicsEngine g, final PageData pageDataArg,
      final String text, final int pos, final int inputStyle) {

    int x1;
    int y1;
    int drawW;
    int drawH;

    int sx_offset = 5;

    g.save();

    int x = pageDataArg.elementX[pos];
    int y = pageDataArg.elementY[pos];
    int w = pageDataArg.elementWidth[pos];
    int h = pageDataArg.elementHeight[pos];

    boolean isThresholdMode = pageDataArg.isZoomed();
    if (isThresholdMode) {
      x1 = pageDataArg.scaleX(x);
      y1 = pageDataArg.scaleY(y);
      drawW = pageDataArg.scaleWidth(w);
      drawH = pageDataArg.scaleHeight(h);
      sx_offset = pageDataArg.scaleWidth(5);
    } else {
      x1 = x;
      y1 = y;
      drawW = w;
      drawH = h;
    }

    g.setColor(canvas.layout[44]);
    if (isThresholdMode) {
      // The zoomed fill is inset one pixel, inside the border drawn at drawW - 1.
      g.fillRect(x1 + 1, y1 + 1, drawW - 2, drawH - 2);
    } else {
      if (Common.isBlockLayout(pageDataArg)) {
        // In block layout the unzoomed fill starts one pixel higher, and the border below does the
        // same.
        y = y - 1;
      }
      g.fillRect(x1, y, drawW, drawH);
    }

    if (text != null && text.length() > 0) {

      int sx = x1 + sx_offset;

      if (isThresholdMode) {
        g.setColor(canvas.layout[43]);
        // zoomFactor is scaled against 255. Example: font size 16 at zoomFactor 128 gives 8.03,
        // rounded up to 9.
        float scaledSize = g.getFont().c() * (pageDataArg.zoomFactor / 255.0f);
        // Round the scaled font size up.
        int thresholdWidth = (int) scaledSize;
        if (scaledSize - (int) scaledSize > 0.0f) {
          thresholdWidth = (int) scaledSize + 1;
        }
        // A scaled size of 0 draws no text at all.
        if (thresholdWidth > 0) {
          // Input style 1 always shows nine asterisks, whatever the text length.
          String showStr = inputStyle != 1 ? text : "*********";
          Font f = Font.a(pageDataArg.fontHandle);
          g.setFontSize((float) thresholdWidth);
          f.b(thresholdWidth);
          g.drawTextWithFont(showStr, sx, y1, drawW - (sx_offset << 1), drawH, 1, 2, true, 0, f);
        }
      } else {
        g.setColor(canvas.layout[43]);
        // Text that does not fit in the padded width is cut and ".." is appended.
        int toFit =
          Common.fitChars(text, drawW - (sx_offset << 1), pageDataArg.fontHandle);

        String showStr;
        if (inputStyle == 1) {
          showStr = "*********";
        } else if (toFit != text.length()) {
          showStr = Common.concat(text.substring(0, toFit),
              "..");
        } else {
          showStr = text;
        }

        g.setFont(pageDataArg.fontHandle);
        // Font size mode 2 with a positive size overrides the handle's size.
        if (2 == pageDataArg.fontSizeMode && pageDataArg.fontSize > 0) {
          g.setFontSize((float) pageDataArg.fontSize);
        } else {
          g.setFont(pageDataArg.fontHandle);
        }
        g.drawText(showStr, sx, y1, drawW - (sx_offset << 1), drawH, 1, 2);
      }
    }

    g.setColor(canvas.layout[40]);
    if (isThresholdMode) {
      g.drawRect(x1, y1, drawW - 1, drawH - 1);
    } else {
      if (Common.isBlockLayout(pageDataArg)) {
        y1--;
      }
      g.drawRect(x1, y1, drawW, drawH);
    }

    g.restore();
  }

  private final void drawSelection(final GraphicsEngine g,
      PageData pageDataArg, final Vector input_showBoundVector,
      int flag) {

    // An empty or null bound list draws nothing.
    if (null == input_showBoundVector
        || 0 == input_showBoundVector.size()) {
      return;
    }

    pageDataArg.ensureLoaded();
    // If the data is still missing after loading, the page area is only cleared.
    if (null == pageDataArg.rawData) {
      clearPageArea(g, pageDataArg);
      return;
    }

    int[] curShowBound; // bound currently being processed
    int curShowBoundSize;

    final int[] tmpGeoArr = new int[4];

    // Overlap of a shown bound with an element or block.
    int[] interSectionRect = new int[4];

    int i = 0, j = -1;

    boolean tmpFound = false;

    final boolean isZoomed = pageDataArg.isZoomed();

    // Mode 3 is the reverse colour scheme.
    final int reverseColor = canvas.mode == 3 ? 1 : 0;

    // 0xBBFFFFFF marks "no page background"; then, and always in reverse mode, the canvas
    // background is used.
    int highlightColor = (0xBBFFFFFF != pageDataArg.backgroundColor)
        && (0 == reverseColor) ? pageDataArg.backgroundColor : WebCanvas.backgroundColor;

    // Clear the shown bounds with the page background.
    g.save();

    g.setColor(highlightColor);

    // With flag 4, only the first bound is cleared, stretched to the full screen width.
    if (Common.hasFlag(flag, 4)) {

      curShowBound = (int[])input_showBoundVector.elementAt(0);
      g.fillRect(curShowBound[0],
          curShowBound[1],
          WebCanvas.screenWidth,
          curShowBound[3]);
    } else {

      curShowBoundSize = input_showBoundVector.size();
      for (i = 0; i < curShowBoundSize; i++) {
        curShowBound = (int[])input_showBoundVector.elementAt(i);
        if (isZoomed) {
          // The zoomed clear is inset one pixel on every side.
          g.fillRect(pageDataArg.scaleX(curShowBound[0]) + 1,
              pageDataArg.scaleY(curShowBound[1]) + 1,
              pageDataArg.scaleWidth(curShowBound[2]) - 2,
              pageDataArg.scaleHeight(curShowBound[3]) - 2);
        } else {
          g.fillRect(curShowBound[0],
              curShowBound[1],
              curShowBound[2],
              curShowBound[3]);
        }
      }
    }

    g.restore();

    int tmpLinkBoundStart = 0;
    int tmpLinkBoundEnd;
    int boundStartRow, boundEndRow;

    // Block layout walks every block and element. Otherwise only the visible range is walked:
    // blocks in slots 0 and 1, rows in slots 2 and 3. That range and viewY are recorded as the
    // drawn state.
    if (Common.isBlockLayout(pageDataArg)) {
      tmpLinkBoundEnd = pageDataArg.blockCount - 1;
      boundEndRow = pageDataArg.elementCount - 1;
      boundStartRow = 0;
    } else {

      short tmpInts[] = getVisibleRange(pageDataArg);

      pageDataArg.drawnViewY = pageDataArg.viewY;
      tmpLinkBoundStart = tmpInts[0];
      pageDataArg.drawnBlockStart = tmpInts[0];
      tmpLinkBoundEnd = tmpInts[1];
      pageDataArg.drawnBlockEnd = tmpInts[1];
      boundStartRow = tmpInts[2];
      boundEndRow = tmpInts[3];
    }

    // Paint the background colour of each block under the shown bounds.
    if (0 == reverseColor) {
      // Blocks coloured 0xBBFFFFFF keep the cleared background.
      for (int elementIdx = tmpLinkBoundStart; elementIdx <= tmpLinkBoundEnd; elementIdx++) {
        highlightColor = pageDataArg.blockColor[elementIdx];
        if (highlightColor == 0xBBFFFFFF) {
          continue;
        }
        int tmpY = pageDataArg.blockY[elementIdx];
        int tmpW = pageDataArg.viewWidth;
        // The last block runs to the content height, every other block to the next block's top.
        // Example: blockY 100 and next blockY 160 give a height of 60.
        int tmpH = ((elementIdx == pageDataArg.blockCount - 1) ? pageDataArg.contentHeight
                  : pageDataArg.blockY[elementIdx + 1])
                  - tmpY;

        for (i = 0; i < input_showBoundVector.size(); ++i) {
          curShowBound = (int[])input_showBoundVector.elementAt(i);

          tmpFound = Common.intersect(
              curShowBound[0],
              curShowBound[1],
              curShowBound[2],
              curShowBound[3],
              0,
              tmpY,
              tmpW,
              tmpH,
              interSectionRect);
          if (tmpFound) {
            g.setColor(highlightColor);
            if (isZoomed) {
              // One extra pixel covers rounding gaps between scaled neighbours.
              g.fillRect(pageDataArg.scaleX(interSectionRect[0]),
                  pageDataArg.scaleY(interSectionRect[1]),
                  pageDataArg.scaleWidth(interSectionRect[2]) + 1,
                  pageDataArg.scaleHeight(interSectionRect[3]) + 1);
            } else {
              g.fillRect(interSectionRect[0],
                  interSectionRect[1],
                  interSectionRect[2],
                  interSectionRect[3]);
            }
          }
        }
      }
    }

    g.setFont(pageDataArg.fontHandle);

    g.save();
    curShowBoundSize = input_showBoundVector.size();
    g.pushClip();
    j = boundStartRow;

    rowLoop:
    while (j <= boundEndRow) {
      try {

        tmpGeoArr[0] = tmpGeoArr[1] = tmpGeoArr[2] = tmpGeoArr[3] = 0;
        computeBounds(pageDataArg, j, tmpGeoArr);
        // Elements with zero width or height are not drawn and not tested against bounds.
        if (0 != tmpGeoArr[2] && 0 != tmpGeoArr[3]) {

          tmpFound = false;
          // The element is drawn once for every shown bound it overlaps, each time clipped to that
          // overlap.
          for (i = 0; i < curShowBoundSize; ++i) {
            curShowBound = (int[])input_showBoundVector.elementAt(i);
            tmpFound = Common.intersectRects(tmpGeoArr, curShowBound,
                interSectionRect);
            if (!tmpFound) {
              // Plugins outside a shown bound are moved off screen.
              if (pageDataArg.elementType[j] == 45) {
                Plugin plugIn = pageDataArg.getPlugin(j);
                if (plugIn != null) {
                  clientListener.setPluginBounds(plugIn, -1, -1, -1, -1);
                }
              }
              continue;
            }

            // A type 14 element stops the bound loop at its first overlap and is not drawn here.
            if (pageDataArg.elementType[j] == 14) {
              break;
            }

            interSectionRect[0] = pageDataArg.isZoomed() ? pageDataArg
                    .scaleX(interSectionRect[0])
                    : interSectionRect[0];

            interSectionRect[1] = pageDataArg.isZoomed() ? pageDataArg
                    .scaleY(interSectionRect[1])
                    : interSectionRect[1];

            // Zoomed overlaps are kept at least one pixel wide and high.
            interSectionRect[2] = pageDataArg.isZoomed() ? Math.max(
                pageDataArg.scaleWidth(interSectionRect[2]),
                  1) : interSectionRect[2];

            interSectionRect[3] = pageDataArg.isZoomed() ? Math.max(
                pageDataArg.scaleHeight(interSectionRect[3]),
                  1) : interSectionRect[3];

            if (pageDataArg.isZoomed()) {
              byte type = pageDataArg.elementType[j];
              byte subType = pageDataArg.elementSubType[j];
              // Keep zoomed checkboxes at least 6 pixels wide and high.
              if (12 == type && 3 == subType) {
                if (interSectionRect[2] < 6) {
                  interSectionRect[2] = 6;
                }
                if (interSectionRect[3] < 6) {
                  interSectionRect[3] = 6;
                }
              }
            }

            g.clipRect(interSectionRect[0],
                interSectionRect[1],
                interSectionRect[2],
                interSectionRect[3]);
            dispatchElement(pageDataArg, j, g, canvas,
                interSectionRect[0], interSectionRect[1],
                interSectionRect[2], interSectionRect[3], flag);
          }

          // Type 14 elements may skip ahead to a linked element.
          if (tmpFound) {
            // j becomes relatedIndex minus one because the j++ below then lands on relatedIndex.
            // tmpFound holds the result for the last shown bound tested, or true when a type 14
            // element broke out of the bound loop.
            if ((pageDataArg.elementType[j] == 14)
                && ((pageDataArg.rawData[pageDataArg.dataOffset[j]] & 0x1) != 0)) {
              // A relatedIndex of -1 ends the whole row walk, not just this element.
              if (pageDataArg.relatedIndex[j] == -1) {
                break rowLoop;
              }
              j = pageDataArg.relatedIndex[j] - 1;
            }
          } else if (pageDataArg.elementType[j] == 14) {
            // When no shown bound was hit, only a positive relatedIndex jumps ahead; zero or a
            // negative value ends the row walk.
            if (pageDataArg.relatedIndex[j] > 0) {
              j = pageDataArg.relatedIndex[j] - 1;
            } else {
              break rowLoop;
            }
          }
        }

        j++;
      } catch (Exception e) {
        break;
      }

    }

    g.popClip();

    g.restore();
  }

  private final void drawIndicator(final GraphicsEngine g,
      final PageData pageDataArg, final boolean bActive, final int pos) {

    int resID;
    int x, y;
    final int reverseColor = canvas.mode == 3 ? 1 : 0;

    if (reverseColor != 0) {
      resID = bActive ? 41 : 40;

    } else {

      // The image ID depends on screen resolution: 240, 480, or any other value.
      resID = bActive ? 240 == WebCanvas.resolution ? 113
          : (WebCanvas.resolution == 480 ? 115 : 114)
          : 240 == WebCanvas.resolution ? 110
              : (WebCanvas.resolution == 480 ? 112 : 111);
    }
    final Image indicatorImg = canvas.getImage(resID);
    x = pageDataArg.elementX[pos];
    y = pageDataArg.elementY[pos];

    if (pageDataArg.isZoomed()) {
      x = pageDataArg.scaleX(x);
      y = pageDataArg.scaleY(y);

      int radius = pageDataArg.scaleWidth(pageDataArg.elementWidth[pos]);
      int ph = pageDataArg.scaleHeight(pageDataArg.elementHeight[pos]);
      // The frame is square, using the smaller scaled side and never less than 4. Example: 10 by 3
      // becomes 3, then 4.
      radius = radius > ph ? ph : radius;

      int indicatorColor = reverseColor != 0 ? canvas.layout[47]
          : 0xFF000000;

      radius = radius < 4 ? 4 : radius;

      g.setColor(indicatorColor);
      g.drawRect(x, y, radius - 1, radius - 1);

      if (bActive) {
        g.translate(x + radius / 2, y + radius / 2);
      }

    } else {
      g.drawImage(indicatorImg, x, y, 0);
    }
  }

  private void collectBounds(final PageData pageDataArg,
      final Vector output_boundVector, final int index) {

    boolean bInputBlocks = false;

    // An out-of-range index adds nothing.
    if (index < 0 || index >= pageDataArg.elementCount) {
      return;
    }
    byte type = pageDataArg.elementType[index];
    byte subType = pageDataArg.elementSubType[index];

    bInputBlocks = Common.isBlockLayout(pageDataArg)
        && Common.isInputBlock(type, subType);
    // For input blocks in block layout, every element of the block is collected, not just the one
    // at index.
    if (bInputBlocks) {

      int beginIndex = index;
      int endIndex = index;

      // Walk back to the first element of the same block.
      while (beginIndex > 0) {

        if (!Common.sameBlock(pageDataArg, beginIndex, beginIndex - 1)) {
          break;
        }
        --beginIndex;
      }

      // Walks forward from the block's first element while it stays in the same block as index.
      // Only bounds overlapping the view are added.
      while (Common.sameBlock(pageDataArg, beginIndex, endIndex)) {

        int[] tmpBound = new int[4];
        computeBounds(pageDataArg, beginIndex, tmpBound);

        if (Common.overlaps(tmpBound[0],
            tmpBound[1],
            tmpBound[2],
            tmpBound[3], pageDataArg.viewX,
            pageDataArg.viewY, pageDataArg.viewWidth, pageDataArg.viewHeight)) {
          output_boundVector.addElement(tmpBound);
        }
        beginIndex++;
      }
    } else {

      int[] tmpBound = new int[4];
      computeBounds(pageDataArg, index, tmpBound);
      if (Common.overlaps(tmpBound[0],
          tmpBound[1],
          tmpBound[2],
          tmpBound[3], pageDataArg.viewX,
          pageDataArg.viewY, pageDataArg.viewWidth, pageDataArg.viewHeight)) {
        output_boundVector.addElement(tmpBound);
      }

    }
  }

  /**
   * When rawReturn is given, its four slots receive x, y, w, h and null is returned; only a null
   * rawReturn yields a new array.
   */
  private int[] computeBounds(final PageData pageDataArg, int pos,
      int[] rawReturn) {

    int x, y, w, h;

    x = pageDataArg.elementX[pos];
    y = pageDataArg.elementY[pos];
    w = pageDataArg.elementWidth[pos];
    h = pageDataArg.elementHeight[pos];

    byte type = pageDataArg.elementType[pos];
    byte subType = pageDataArg.elementSubType[pos];

    boolean isInputBlocks = Common.isInputBlock(type, subType);
    // A negative width spans the view; the height follows the element's font.
    if (w < 0) {

      // For spanning elements y and h are stored negated; the base height is |h| minus |y| before
      // the font height is added.
      y = Math.abs(y);
      int viewWidth = pageDataArg.viewWidth;
      int baseHeight = Math.abs(h) - y;

      int listOffset = pageDataArg.dataOffset[pos];
      if (isInputBlocks) {
        listOffset += 4;
      }
      listOffset += 8;

      // The font index sits 8 bytes past the element's data offset, or 12 when the subtype is 0.
      int fontOffset = pageDataArg.dataOffset[pos];
      if (pageDataArg.elementSubType[pos] == 0) {
        fontOffset += 4;
      }
      fontOffset += 8;

      int fi = Common.readInt(pageDataArg.rawData, fontOffset);
      if (pageDataArg.rawData != null) {
        Common.readInt(pageDataArg.rawData, listOffset);
      }

      Font font = Font.a(Common.fontSpec(fi));
      if (2 == pageDataArg.fontSizeMode && pageDataArg.fontSize > 0) {
        font.b(pageDataArg.fontSize);
        h = baseHeight + font.i();
      } else {
        h = baseHeight + Common.fontHeight(fi);
      }
      x = 0;
      w = viewWidth;
    }

    // Input blocks grow by 2 pixels on each side. Example: x 10, w 50 becomes x 8, w 54.
    if (isInputBlocks) {
      w += 4;
      x -= 2;
    }

    // These types span the full content width from x 0 and are one pixel taller.
    if (type == 44
        || (type == 12 && subType == -120)) {
      w = WebCanvas.contentWidth;
      h++;
      x = 0;
    }

    if (type == 27) {
      x -= 4;
    }

    if (rawReturn != null) {
      rawReturn[0] = x;
      rawReturn[1] = y;
      rawReturn[2] = w;
      rawReturn[3] = h;
    }

    // Bordered elements gain one pixel on every side, but only when not zoomed.
    if (Common.hasBorder(type, subType) && !pageDataArg.isZoomed()) {
      rawReturn[0] -= 1;
      rawReturn[1] -= 1;
      rawReturn[2] += 2;
      rawReturn[3] += 2;
    }

    if (rawReturn == null) {
      return new int[] {x, y, w, h};
    }
    return null;
  }

  public static int paintWeb(GraphicsEngine g, int startX, int y, int width,
                                int viewLength, int totalScaleLength, int docXOffset,
                                int contentHeight, WebCanvas canvasArg, int position) {
    return drawScrollBarOriented(g, startX, y, width, viewLength,
        totalScaleLength, docXOffset, contentHeight, canvasArg, position, 1);
  }

  /**
   * Returns silently on a missing item, page or graphics. Any exception ends drawing, and the
   * graphics state is still restored.
   */
  private final void drawListItem(int itemID, final PageData pageDataArg,
      final GraphicsEngine g) {

    if (itemID == -1 || pageDataArg == null || g == null) {
      return;
    }

    g.save();

    try {

      int[] pos_list = new int[4];

      int x, y, w, h;
      computeBounds(pageDataArg, itemID, pos_list);
      x = pos_list[0];
      y = pos_list[1];
      w = pos_list[2];
      h = pos_list[3];

      boolean selItem = pageDataArg.focusIndex == itemID;

      int itemIdx;
      UCItem curItem;
      String itemString = null;

      // relatedIndex maps the element to its entry in the items vector.
      itemIdx = pageDataArg.relatedIndex[itemID];
      curItem = (UCItem)pageDataArg.items.elementAt(itemIdx);
      if (null != curItem) {
        itemString = curItem.text;
      }

      // itemColor: normal gradient, itemSelColor: selected gradient,
      // rectangleColor: normal and selected text colours.
      int[] itemColor, itemSelColor, rectangleColor;
      int boundColor, shadowColor;
      int iconID = 0;

      // Each mode has its own palette and icons. Any other mode leaves the arrays null, so the
      // fill below throws and the catch ends drawing.
      switch (canvas.mode) {
        case 0:
        case 2:
          itemColor = new int[] {
            14935011, 15066597, 15198183, 15329769, 15592941, 15790320, 15987699,
          };
          itemSelColor = new int[] {
            1404636, 1272276, 1073610, 940222, 807090, 542115, 343448,
          };
          rectangleColor = new int[] {
            3092271, 16777215,
          };
          iconID = curItem.style == 0 ? selItem ? 65 : 66 : selItem ? 63 : 64;
          boundColor = 16250871;
          shadowColor = 12237498;
          break;
        case 1:
          itemColor = new int[] {
            16771561, 16772075, 16772846, 16773617, 16774388, 16774902, 16775416,
          };
          itemSelColor = new int[] {
            16694717, 16693434, 16691124, 16688557, 16685990, 16683423, 16682653,
          };
          rectangleColor = new int[] {
            13454181, 16777215,
          };
          iconID = curItem.style == 0 ? selItem ? 72 : 75 : selItem ? 71 : 74;
          boundColor = 16777215;
          shadowColor = 16753335;
          break;
        case 3:
          itemColor = new int[] {
            1316121, 1381914, 1447706, 1513499, 1579036, 1644829, 1645085,
          };
          itemSelColor = new int[] {
            1123906, 1123649, 1057855, 926269, 794169, 596790, 530739,
          };
          rectangleColor = new int[] {
            3554628, 483233,
          };
          iconID = curItem.style == 0 ? selItem ? 69 : 70 : selItem ? 67 : 68;
          boundColor = 2237223;
          shadowColor = 0;
          break;
        case 4:
          itemColor = new int[] {
            16710378, 16710636, 16710639, 16710897, 16710900, 16776696, 16776954,
          };
          itemSelColor = new int[] {
            16752187, 16750902, 16749360, 16747560, 16745761, 16743961, 16742161,
          };
          rectangleColor = new int[] {
            8192000, 5046273,
          };
          iconID = curItem.style == 0 ? selItem ? 77 : 79 : selItem ? 76 : 78;
          boundColor = 16777215;
          shadowColor = 15258278;
          break;
        default:
          boundColor = 0;
          itemSelColor = null;
          shadowColor = 0;
          itemColor = null;
          rectangleColor = null;
          break;
      }

      Image darkGlyph = canvas.getImage(iconID);

      int sx = x;
      int sy = y;
      int sw = w;

      final int sh = h;

      final int fontHandle = pageDataArg.fontHandle;

      // Text width is the item width minus the width of "  .." and of the icon, if present.
      int textWidthAccumulate = sw
          - Common.stringWidth(fontHandle, "  ..");
      if (darkGlyph != null) {
        textWidthAccumulate -= darkGlyph.b();
      }

      if (selItem) {
        g.fillGradient(itemSelColor, sx, sy, sw, sh, true);

        g.setColor(rectangleColor[1]);
      } else {
        g.fillGradient(itemColor, sx, sy, sw, sh, true);

        // Highlight line on top, shadow line at the bottom.
        g.setColor(boundColor);
        g.drawLine(sx, sy, sx + sw - 1, sy);

        g.setColor(shadowColor);
        g.drawLine(sx, sy + sh - 1,
            sx + sw - 1, sy + sh - 1);

        g.setColor(rectangleColor[0]);
      }

      if (itemString != null) {
        // Draw symbol.
        g.drawRect(sx + 4, sy + ((sh - 2 >> 1)), 2, 2);

        itemString = Common.truncate(itemString,
          textWidthAccumulate, fontHandle, null);

        g.drawText(itemString, sx + 10, y, textWidthAccumulate,
          h, 1, 2);
      }

      if (darkGlyph != null) {
        // Anchor 24 is right and top, so the icon's right edge sits 4 pixels inside the item,
        // centred vertically.
        g.drawImage(darkGlyph, x + w - 4, y
              + (h - darkGlyph.c() >> 1), 24);
      }
    } catch (Exception e) {

    } finally {
      g.restore();
    }
  }

  /**
   * Reverse mode uses layout colour 18; otherwise the page background, unless it is the 0xBBFFFFFF
   * marker.
   */
  private void drawRows(GraphicsEngine g, PageData pageDataArg, int offset) {
    int rectColor;
    final boolean isReverseColor = (canvas.mode == 3);

    rectColor = isReverseColor ? canvas.layout[18]
        : 0xBBFFFFFF == pageDataArg.backgroundColor ? WebCanvas.backgroundColor
            : pageDataArg.backgroundColor;
    drawHeader(g, pageDataArg, offset, pageDataArg.viewHeight, rectColor);
    drawBottomBar(
        g,
        pageDataArg,
        (pageDataArg.viewBottom + offset - WebCanvas.colorDepth),
        rectColor);
  }

  private final void drawEntry(GraphicsEngine g, final PageData pageDataArg,
      final int index, final int drawStyle) {
    int x, y, w, h;
    boolean hasVertical;
    int verticalW, verticalH;

    boolean drawDefaultBorder = false;
    boolean drawBackground = false;
    boolean imageLoaded = false;

    g.save();

    try {
      // Type 4 elements carry 4 extra bytes before the image index.
      int cursor = pageDataArg.dataOffset[index];
      if (pageDataArg.elementType[index] == 4) {
        cursor += 4;
      }

      int img_idx = Common.readInt(pageDataArg.rawData, cursor);
      cursor += 4;

      short imgIndex1 = pageDataArg.imageIndex[img_idx];

      x = pageDataArg.elementX[index];
      y = pageDataArg.elementY[index];
      w = pageDataArg.elementWidth[index];
      h = pageDataArg.elementHeight[index];
      Object[] ret = Common.readString(pageDataArg.rawData, cursor);
      String value = (String)ret[0];

      cursor += ((Integer)ret[1]).intValue();

      // Optional packed size: width in the high 12 bits, height in the low 20.
      verticalW = 0;
      // A flag byte of 1 means a packed size follows; any other value leaves both sizes at 0.
      if (pageDataArg.rawData[cursor++] == 1) {
        int packedSize = Common.readInt(pageDataArg.rawData, cursor);
        // Example: packedSize 0x064000C8 gives width 0x064 = 100 and height 0xC8 = 200.
        verticalW = packedSize >>> 20;
        verticalH = packedSize & 0x000FFFFF;
        hasVertical = true;
      } else {
        verticalH = 0;
        hasVertical = false;
      }

      drawDefaultBorder = (pageDataArg.elementType[index] == 6)
          && (pageDataArg.elementSubType[index] == -1)
          && (pageDataArg.inputStyle == 0);

      boolean isThresholdMode = pageDataArg.isZoomed();
      if (isThresholdMode) {
        x = pageDataArg.scaleX(x);
        y = pageDataArg.scaleY(y);
        w = Math.max(pageDataArg.scaleWidth(w), 1);
        h = Math.max(pageDataArg.scaleHeight(h), 1);

        if (hasVertical) {
          verticalW = Math.max(pageDataArg.scaleWidth(verticalW), 1);
          verticalH = Math.max(pageDataArg.scaleWidth(verticalH), 1);
        }
      }

      Image lImg = null;
      drawBackground = true;

      // Retrieve image from raw data.
      if (imgIndex1 >= 0 && null != pageDataArg.imageList
          && imgIndex1 < pageDataArg.imageList.size()
          && pageDataArg.elementWidth[index] == pageDataArg.originalWidth[index]
          && pageDataArg.elementHeight[index] == pageDataArg.originalHeight[index]
          && pageDataArg.imageMode == 0) {

        // No image is loaded while a zoom is moving between levels, or while the page is pending
        // and the network state is 1.
        if (pageDataArg.isZoomed()
            && pageDataArg.zoomTo != pageDataArg.zoomFrom
            && pageDataArg.zoomFrom >= 0 && pageDataArg.zoomTo >= 0) {
          drawBackground = false;
        } else if (pageDataArg.isPending() && (network != null)
            && (1 == network.state)) {
          drawBackground = false;
        }

        if (drawBackground) {
          try {

            String imgName = (String)pageDataArg.imageNames
                .elementAt(img_idx);

            boolean isScale = pageDataArg.isPending()
                || (!WebCanvas.isLayoutTwo() && Common.scaleSetting != -1);

            // Scaled images drawn while zoomed turn off the canvas cache.
            if (pageDataArg.isZoomed() && isScale) {
              canvas.cacheEnabled = false;
            }
            if (pageDataArg.isPending() && !pageDataArg.isZoomed()) {
              isScale = false;
            }

            // An unnamed image gets a key built from the page and its image index.
            if (Common.isEmpty(imgName)) {
              imgName = Common.concat(pageDataArg.toString(), String.valueOf(imgIndex1));
            }

            // The cache key uses the packed size when present, otherwise the element size.
            lImg = loadImage(pageDataArg,
                index,
                imgIndex1,
                Common.imageKey(
                  imgName,
                  hasVertical ? verticalW : w,
                  hasVertical ? verticalH : h),
                isScale ? 1 : 0);

            imageLoaded = pageDataArg.loadedImages
                .elementAt(imgIndex1) != null;
          } catch (Exception e) {
            imageLoaded = false;
          }
        }
      }

      final boolean isReserve = (canvas.mode == 3);

      // Common.emptyImage counts as no image.
      if (lImg != null && !(lImg == Common.emptyImage)
          && (w > 0 && h > 0)) {
        if (!Common.isBlockLayout(pageDataArg)) {
          // Draw image, anchored top left.
          g.drawImage(lImg, x, y, 20);
        } else {
          drawTiledImage(g, x, y, w, h, lImg, hasVertical,
              pageDataArg);
        }
      } else if (((!drawDefaultBorder) || ((lImg != null && !(lImg == Common.emptyImage))))
              && (w > 0 && h > 0)) {
        int top;
        int bottom;
        String buttonText = value;

        top = isReserve ? 0x2E4B72 : 0xD0D0D0;
        bottom = isReserve ? 0x2E4B72 : 0;

        if (Common.isEmpty(buttonText)) {
          buttonText = WebClient.commonLabels[22];
        }

        // Placeholder with label when not zoomed and no image is loaded.
        if (!isThresholdMode && !imageLoaded) {
          g.setColor(top);
          g.drawFrame(x, y, w, h);
          g.setColor(bottom);

          final Font font = Font.a(g.getFont());
          font.b(Font.e);
          g.applyFont(font);

          Image reloadImage = null;

          // The reload icon appears only when the label is empty or the box is more than 16 pixels
          // wider than the label.
          if (Common.isEmpty(buttonText)
              || w > Common.stringWidth(canvas.layoutVariant, buttonText) + 16) {
            // Image 31 is used while this window is loading the current page, otherwise 32.
            final int resID = isLoading()
                && network != null
                && network.targetPage == this
                    .getCurrentPage() ? 31
                : 32;
            reloadImage = this.canvas.getImage(resID);
          }
          if (reloadImage != null) {

            // The icon is clipped two pixels inside the box; the text then starts after the icon,
            // with width reduced by the icon width plus one.
            g.pushClip();
            g.clipRect(x, y, w - 2, h - 2);

            x++;
            y++;

            g.drawImage(reloadImage, x, y, 20);

            g.popClip();

            x += reloadImage.b();
            w -= reloadImage.b() + 1;
          }

          x++;

          g.drawText(buttonText, x, y, w - 3, h - 2, 1, 1);
        } else {
          // Zoomed, or with an image loaded that could not be drawn: plain grey fill with no
          // label.
          g.setColor(0x00DCDCDC);
          g.fillRect(x, y, w, h);
        }
      }
    } catch (Exception e) {

    } finally {
      g.restore();
    }
  }
}
