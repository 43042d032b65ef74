package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcoreshell.JUCClientListener;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import java.util.Vector;

/**
 * Paints window chrome, the toolbar, repaint regions and form controls. It uses the icons and
 * layout colours held by canvas.
 */
public class WebWindow {
    WebCanvas canvas = null;
    UCMenu menu = null;
    WebWindow parentWindow = null;
    WebWindow childWindow = null;
    UCCommand leftCommand = null;
    UCCommand rightCommand = null;
    String title2 = null;
    int mode2 = 0;
    int scale = 1;
    public ControlCenterBase controlCenter = null;
    private int status = 0;
    public JUCClientListener clientListener = null;

    /**
     * Draws a two-rectangle border whose shape depends on mode and state. Layout mode 2 uses a
     * fixed palette, and other modes use canvas.layout entries 8 to 10.
     */
    private void drawFrame(GraphicsEngine ge, int x, int y, int frameWidth, int frameHeight, int mode, int state, int layoutMode) {
        Image frames[] = canvas.icons;
        int defaultLayout[];
        if (layoutMode != 2) {
            defaultLayout = new int[]{
                    canvas.layout[8],
                    canvas.layout[9],
                    canvas.layout[10],
                    canvas.layout[10],
                    canvas.layout[10],
            };
        } else {
            int vec[] = {0xe2e6eb, 0xbcc3cb, 0x212121, 0xbcc3cb, 0x212121};
            defaultLayout = vec;
        }

        // cache a scaled background image for inactive frames
        try {
            // The built image is stored in icons[8] or icons[15] and is only rebuilt while that
            // slot is empty. Errors during building are ignored, and other throwables propagate.
            if (WebCanvas.lacksFeatureFour() && !Common.isActiveState(mode, state)) {
                Image temp = (layoutMode == 2 ? frames[8] : frames[15]);
                if (temp == null) {
                    Image m_img = Image.a(16, 16);
                    Graphics g = m_img.a();
                    g.d(defaultLayout[0]);
                    g.c(0, 0, m_img.b(), m_img.c());
                    temp = Common.scaleImage(100, m_img);

                    if (layoutMode == 2) {
                        canvas.icons[8] = temp;
                    } else {
                        canvas.icons[15] = temp;
                    }
                }
            }
        } catch (Error e) {
        } catch (Throwable t) {
            throw t;
        }

        if (4 == mode && 6 == state) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        } else if (13 == mode || 14 == mode) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 2, y + 1, frameWidth - 3, frameHeight - 3);
        } else if (6 == mode) {
            ge.setColor(defaultLayout[2]);
            ge.drawRoundRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        } else if (12 == mode && (2 == state || 3 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRoundRect(x + 1, y + 1, frameWidth - 3, frameHeight - 3);
        } else if (12 == mode && (4 == state || 5 == state || 9 == state || 14 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            // When inactive, the outer rectangle keeps the dark colour set above. Only active
            // frames get a white outer edge.
            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth - 2, frameHeight - 2);
            // The two corner pixels are set in the same colour as the outer rectangle.
            ge.drawPixel(x, y + frameHeight - 1);
            ge.drawPixel(x + frameWidth - 1, y);
        } else if (12 == mode && (1 == state || 0 == state || 18 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth - 2, frameHeight - 2);

            ge.drawPixel(x, y + frameHeight - 1);
            ge.drawPixel(x + frameWidth - 1, y);
        } else {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth, frameHeight);
        }
    }

    private void drawTiledImage(GraphicsEngine ge, int x, int y, int width, int height, Image img, boolean horizontal, PageData pageData) {
        int imgWidth = img.b();
        int imgHeight = img.c();
        int pldx = ge.getClipX();
        int pldy = ge.getClipY();
        int pdw = ge.getClipWidth();
        int pdh = ge.getClipHeight();

        // a small tile on a large clip area is first repeated into a bigger image to cut down the number of draws
        if (pdw * pdh / (imgWidth * imgHeight) > 500
                && imgWidth * imgHeight < 625) {
            // This path is taken, for example, with a 240x320 clip and a 10x10 tile: 76800 / 100 =
            // 768 > 500, and area 100 < 625.
            int hCount = pdw / imgWidth;
            int vCount = pdh / imgHeight;
            try {
                int newWidth, newHeight;
                // The tile is repeated 4 times along the axis that needs more copies. For example,
                // 24 x 32 copies of a 10x10 tile makes a 10x40 strip.
                if (hCount > vCount) {
                    newWidth = 4 * imgWidth;
                    newHeight = imgHeight;
                } else {
                    newWidth = imgWidth;
                    newHeight = 4 * imgHeight;
                }
                Image newImg = Image.a(newWidth, newHeight);
                Graphics g = newImg.a();
                for (int i = 0; i < newWidth; i += imgWidth) {
                    for (int j = 0; j < newHeight; j += imgHeight) {
                        g.a(img, i, j, 20);
                    }
                }
                // These three are replaced only after the strip is complete, so a failure while
                // building it leaves the original tile and its size together.
                imgWidth = newWidth;
                imgHeight = newHeight;
                img = newImg;
            } catch (Throwable t) {
                // keep the original tile
            }
        }

        // draw the image
        if (horizontal && pageData.isScrolling() && !pageData.isScaled()) {
            // While scrolling unscaled, a single copy is drawn at the clip origin and no tiling is
            // done.
            ge.drawImage(img, pldx, pldy, 20);
        } else if (imgWidth < width || imgHeight < height) {

            int y0 = y;
            while (y0 < y + height) {
                int x0 = x;
                while (x0 < x + width) {
                    // jump over the region that isn't in the clip region
                    if (!Common.overlaps(pldx, pldy, pdw, pdh, x0, y0,
                            imgWidth, imgHeight)) {
                        x0 += imgWidth;
                        continue;
                    }
                    ge.drawImage(img, x0, y0, 20);
                    x0 += imgWidth;
                }
                y0 += imgHeight;
            }

        } else {
            ge.drawImage(img, x, y, 20);
        }
    }

    /**
     * Draws the toolbar background, its items, the focus mark and the arrows.
     */
    private final void drawToolbar(GraphicsEngine ge, PageData pageData, int x, int y, int width, int height) {
        Image toolbarIcon = null;

        // These tables are indexed by canvas.mode, so mode must be 0 to 4. Modes outside the
        // switch below also leave layoutVec null.
        int idxes[] = {73, 54, 73, 73, 106};
        int idx2[] = {53, 53, 53, 53, 105};
        int leftImageIdx[] = {55, 56, 57, 58, 107};
        int rightImageIdx[] = {59, 60, 61, 62, 104};

        // reset the toolbar background
        if (canvas.icons[9] == null || canvas.icons[9].c() != height) {
            // The cached background in icons[9] is rebuilt only when it is missing or was built
            // for a different height.
            int layoutVec[] = null;
            int newLayout[] = null;

            switch (canvas.mode) {
                case 0:
                    layoutVec = new int[]{0};
                    break;

                case 1:
                    layoutVec = new int[]{15083096};
                    break;

                case 2:
                    layoutVec = new int[]{813483, 746918, 614561, 547226, 414611, 347275, 214404, 147582, 80761, 80761};
                    newLayout = new int[]{1009090, 13678};
                    break;

                case 3:
                    layoutVec = new int[]{592911, 527117, 461324, 395273, 329480, 263430, 197637, 131587, 65794};
                    break;

                case 4:
                    layoutVec = new int[]{11337728};
                    newLayout = new int[]{11805732, 9505033};
                    break;
            }

            // build the image
            Image f_icon = canvas.getIconImage(leftImageIdx[canvas.mode]);
            Image s_icon = canvas.getIconImage(rightImageIdx[canvas.mode]);
            int maxWidth = f_icon.b() > s_icon.b() ? f_icon.b() : s_icon.b();

            Image iconImage = Image.a(maxWidth, height);
            GraphicsEngine imgEngine = new GraphicsEngine(iconImage.a());
            imgEngine.fillGradient(layoutVec, 0, 0, maxWidth, height, false);

            // add the splitter
            if (newLayout != null) {
                // The splitter colours take the bottom rows, one per entry. Two entries occupy
                // rows height - 2 and height - 1.
                for (int i = 0; i < newLayout.length; i++) {
                    imgEngine.setColor(newLayout[i]);
                    imgEngine.drawLine(0, height - newLayout.length + i, maxWidth, height - newLayout.length + i);
                }
            }

            // add the first icon to the image
            if (f_icon != null) {
                int dxx = f_icon.b();
                for (int i = 0; i < maxWidth; i += dxx) {
                    imgEngine.drawImage(f_icon, i, 0, 20);
                }
            }

            // add the second image
            if (s_icon != null) {
                int dFSecondIconHeight = s_icon.c();
                int maxXFSecondIcon = maxWidth;
                int dxxFSecondIcon = f_icon.b();
                for (int i = 0; i < maxXFSecondIcon; i += dxxFSecondIcon) {
                    imgEngine.drawImage(s_icon, i, height - dFSecondIconHeight, 20);
                }
            }

            canvas.icons[9] = iconImage;
        }

        // draw the background
        if (canvas.icons[9] != null) {
            int dx = canvas.icons[9].b();
            for (int i = x; i < width; i += dx) {
                ge.graphics.a(canvas.icons[9], i, y, 20);
            }
        }

        // 12 px is kept free on each side for the arrows drawn at the end.
        int sub_width = 10 + 2;
        int itemX = x + sub_width;
        int itemY = y + 2;
        int itemsWidth = width - (sub_width << 1);
        int itemsHeight = height - 3;
        // There are five slots. The middle one (idx 2) also takes the remainder. For example,
        // width 240 leaves itemsWidth 216, so the slots are 43, 43, 44, 43, 43.
        int sX = itemsWidth / 5;
        int sX2 = sX + itemsWidth % 5;

        // determine which icon to use
        toolbarIcon = canvas.getIconImage((pageData.kind == 1 ? idxes[canvas.mode] : idx2[canvas.mode]));

        // draw the toolbar information
        if (toolbarIcon != null) {
            int iIconW = toolbarIcon.b();         // the width of the toolbar icon
            int iIconH = toolbarIcon.c();     // the height of the toolbar icon

            if (pageData.items != null) {
                Image itemImage = null;
                int itemCount = pageData.items.size();
                String key = null;

                // display the information
                for (int startIdx = pageData.startIndex, idx = 0; idx < 5; idx++) {
                    int sub_w = (2 == idx ? sX2 : sX);
                    int focusW = Math.min(iIconW, sub_w);
                    int iIconX = (sub_w - focusW >> 1) + itemX;

                    // draw the focus information
                    if (pageData.focusIndex == startIdx) {
                        // Kind 1 puts the focus icon 1 px above the bottom. Other kinds centre it
                        // vertically.
                        int iIconY = y + (pageData.kind == 1 ? (height - iIconH) - 1 : (height - iIconH >> 1));

                        ge.saveClip();

                        // The icon is drawn as a left half clipped from its left edge and a right
                        // half anchored at its right edge. A slot narrower than the icon therefore
                        // shows both ends and drops the middle. For example, icon 50 px and slot
                        // 43 px gives focusW 43, showing 21 px from the left end and 22 px from
                        // the right end.
                        if (WebCanvas.lacksFeatureFour()) {
                            // the focus icon is drawn in two halves, the right one anchored at its right edge
                            ge.graphics.d(iIconX, y, focusW >> 1, height);
                            ge.graphics.a(toolbarIcon, iIconX, iIconY, 20);
                            // The right clip gets (focusW + 1) >> 1 so that an odd width loses no
                            // column: 43 splits into 21 + 22.
                            ge.graphics.d(iIconX + (focusW >> 1), y, (focusW + 1) >> 1, height);
                            ge.graphics.a(toolbarIcon, (iIconX + focusW - 1), iIconY, 24);
                        } else {
                            ge.graphics.d(iIconX, y + 1, focusW, height - 2);
                            ge.graphics.d((pageData.kind == 1 ? canvas.layout[136] : canvas.layout[135]));
                            ge.graphics.c(iIconX, y, focusW, height);

                            ge.graphics.d(canvas.layout[133]);
                            ge.graphics.e(iIconX, y, iIconX, y + height - 1);
                            ge.graphics.e(iIconX + focusW - 1, y, iIconX + focusW - 1, y + height - 1);

                            ge.graphics.d(canvas.layout[134]);
                            ge.graphics.e(iIconX + 1, y, iIconX + 1, y + height - 1);
                            ge.graphics.e(iIconX + focusW - 2, y, focusW + iIconX - 2, y + height - 1);
                        }

                        ge.restoreClip();
                    }

                    // draw the item
                    if (startIdx < itemCount) {
                        Object item[] = (Object[]) pageData.items.elementAt(startIdx);
                        key = (String) item[0];

                        // a cached image replaces the item's own image
                        if (canvas.imageCache != null && canvas.imageCache.containsKey(key)) {
                            itemImage = (Image) canvas.imageCache.get(key);
                        } else {
                            itemImage = (Image) item[1];
                        }

                        // check if we have item image
                        if (itemImage != null) {
                            // Math.max keeps an image larger than its slot pinned to the slot's
                            // top-left corner instead of shifting it up or left.
                            int iItemImgY = (Math.max(itemsHeight - itemImage.c(), 0) >> 1) + itemY;
                            int iItemImgX = (Math.max(sub_w - itemImage.b(), 0) >> 1) + itemX;

                            ge.graphics.a(itemImage, iItemImgX, iItemImgY, 20);
                        }
                    }

                    // update the next draw position
                    itemX = itemX + (2 == idx ? sX2 : sX);
                    // Items are laid out around item 0: odd indices count down to 1, then jump to
                    // 0, and even indices count up by 2. For example, startIndex 3 fills the five
                    // slots with 3, 1, 0, 2, 4, and startIndex 5 fills them with 5, 3, 1, 0, 2.
                    // Focus is matched against this index, not against the slot number.
                    if (0x1 != (startIdx & 0x1) || 0x1 == startIdx) {
                        if (0x1 == startIdx) {
                            startIdx = 0;
                        } else {
                            startIdx += 2;
                        }
                    } else {
                        startIdx -= 2;
                    }
                }
            }

            // draw the arrow
            ge.setColor(canvas.layout[21]);
            int x0 = x + 4;
            int arrowY = y + (height >> 1);
            int x1 = x + width - 4;
            // The tips sit 4 px inside each edge, with 4 px bases spanning arrowY ± 4. The left
            // arrow points left and the right one points right. They are drawn only when a toolbar
            // icon exists.
            ge.graphics.d(x0, arrowY, x0 + 4, arrowY - 4, x0 + 4, arrowY + 4);
            ge.graphics.d(x1, arrowY, x1 - 4, arrowY - 4, x1 - 4, arrowY + 4);
        }
    }

    /**
     * Collects the rectangles to repaint and passes them to drawSelection with flags. Bit 1 means
     * scaled, bit 4 means repaint the whole area, and bit 2 means draw the mask.
     */
    private final void paintRegions(GraphicsEngine ge, PageData pageData, int x, int y, int width, int height, int lastRegion[], boolean hScrolling, boolean drawMask) {
        Vector regions = new Vector(10);
        int flag = 0;

        if (pageData.isScaled()) {
            flag |= 1;
            if (hScrolling) {
                flag |= 4;
                regions.addElement(new int[]{
                        pageData.scaledX, pageData.scaledY,
                        pageData.scaledWidth, pageData.toScaledHeight(pageData.height)});
            } else {
                regions.addElement(new int[]{
                        pageData.x, pageData.y,
                        pageData.width, pageData.height});
            }
        } else if (hScrolling) {
            // adjust the redraw area
            int copied[] = null;
            // Partial repaint is tried only when the previous region lies within one page width
            // and one page height of the current one. Any other case sets flag 4 and the whole
            // area is repainted.
            if (lastRegion != null && Math.abs(pageData.x - lastRegion[0]) <= pageData.width && Math.abs(pageData.y - lastRegion[1]) <= pageData.height) {
                if (lastRegion[0] != pageData.x && lastRegion[1] == pageData.y) {
                    // If scrollArea throws, copied stays null and x, y, width and height keep
                    // their incoming values. The full passed area is then added as a region, but
                    // flag 4 is not set.
                    try {
                        int dis = Math.abs(pageData.x - lastRegion[0]);
                        int dir = (pageData.x - lastRegion[0] > 0 ? 1 : -1);
                        // Example: width 240 and x moving from 100 to 130 gives dis 30 and dir 1.
                        // The 210 px that can be reused are moved by scrollArea, and only the 30
                        // px strip at x 340 is left to redraw.
                        int sX = (dir == 1 ? pageData.x + dis : pageData.x),
                                dX = (dir == 1 ? pageData.x : pageData.x + dis),
                                dY = pageData.y,
                                wDraw = pageData.width - dis;

                        ge.scrollArea(sX, pageData.y, wDraw, pageData.height, dX, pageData.y,
                                canvas.icons[16], canvas.icons[17]);

                        copied = new int[]{dX, dY, wDraw, pageData.height};

                        int xInterval = wDraw;
                        x = pageData.x + (dir == 1 ? xInterval : 0);
                        width = dis;
                    } catch (Throwable ex) {
                    }
                } else if (lastRegion[0] == pageData.x && lastRegion[1] != pageData.y) {
                    try {
                        int dis = Math.abs(pageData.y - lastRegion[1]);
                        int dir = (pageData.y - lastRegion[1] > 0 ? 1 : -1);
                        int sY = (dir == 1 ? pageData.y + dis : pageData.y),
                                dX = pageData.x,
                                dY = (dir == 1 ? pageData.y : pageData.y + dis),
                                hDraw = pageData.height - dis;

                        ge.scrollArea(pageData.x, sY, pageData.width, hDraw, dX, dY,
                                canvas.icons[16], canvas.icons[17]);

                        copied = new int[]{dX, dY, pageData.width, hDraw};

                        y = pageData.y + (dir == 1 ? hDraw : 0);
                        height = dis;
                    } catch (Throwable ex) {
                    }
                } else {
                    // Moving along both axes at once, or not moving at all, cannot be handled by a
                    // single area copy, so everything is repainted.
                    flag |= 4;
                }
            } else {
                flag |= 4;
            }

            // The first and last item bounds are added only where they overlap the moved area. The
            // moved pixels for those items get redrawn, and parts outside the moved area are left
            // alone.
            if (!Common.hasFlag(flag, 4) && copied != null && pageData.lastIndex != pageData.firstIndex) {
                Vector vec = new Vector(4);
                collectBounds(pageData, vec, pageData.firstIndex);
                collectBounds(pageData, vec, pageData.lastIndex);

                // check if we have boundary to be rendered
                int r[] = new int[4];
                for (int i = 0; i < vec.size(); i++) {
                    int src[] = (int[]) vec.elementAt(i);
                    if (Common.intersects(src, copied, r)) {
                        regions.addElement(new int[]{r[0], r[1], r[2], r[3]});
                    }
                }
            }

            // This is always added. It is the exposed strip after a successful scroll, and the
            // incoming area in every other case.
            regions.addElement(new int[]{x, y, width, height});
        } else {
            // add the header mark
            if (pageData.hasHeader()) {
                // The header mark takes a 22x22 box starting 6 px left of and 2 px above posX and
                // posY.
                regions.addElement(new int[]{
                        pageData.posX - 6, pageData.posY - 2, 22, 22});
            }

            // get the boundaries
            collectBounds(pageData, regions, pageData.lastIndex);
            // When first and last are the same item, its bounds are added only once.
            if (pageData.firstIndex != pageData.lastIndex) {
                collectBounds(pageData, regions, pageData.firstIndex);
            }
        }

        // draw the regions
        drawSelection(ge, pageData, regions,
                (drawMask ? flag | 2 : flag));
        // The vector is emptied after drawing.
        regions.removeAllElements();
    }

    private final void drawFormElement(GraphicsEngine ge, PageData pageData, FormElement item, int message) {
        ge.saveState(); // store the old graphics content

        try {
            boolean scaled = pageData.isScaled();
            int x = pageData.xs[message];
            int y = pageData.ys[message];
            int w = pageData.widths[message];
            int h = pageData.heights[message];

            // Only subType 62 takes the file-field branches below.
            boolean bFile = ((item.subType == 62) ? true : false);
            String theTextField = item.text;
            String defaultString = WebClient.commonLabels[51];

            // The arrow part is as wide as label 51 plus 4 px, and it is scaled along with the
            // field.
            int arrowW = Common.measureLength(pageData.fontId, defaultString) + 4;

            int shadow[];
            if (canvas.mode != 3) {
                int[] normal = {16777215, 9869722, 15592941, 15198183, 14408667,
                        14606046, 16777215, 5855577};
                shadow = normal;
            } else {
                int[] large_screen = {2171691, 3487552, 5001050, 4935257, 4803929,
                        4738136, 3487809, 6185321};
                shadow = large_screen;
            }

            // update the position and size
            if (scaled) {
                x = pageData.scaleX(x);
                y = pageData.scaleY(y);
                w = pageData.scaleW(w);
                h = pageData.scaleH(h);
                arrowW = pageData.scaleW(arrowW);
            }

            // fill the background
            int arrowX = x + w - arrowW;
            int btnTextXR = arrowX - 1;
            ge.setColor(shadow[0]);
            ge.fillRect(x + 1, y + 1, w - 2, h - 2);

            // draw the border
            ge.setColor(shadow[1]);
            if (scaled) {
                ge.drawRect(x, y, w - 1, h - 1);
            } else {
                ge.drawRoundRect(x, y, w, h);
            }

            // Unscaled file fields get no divider and no arrow part. They show the listener image
            // at the right end instead.
            if (!bFile || scaled) {
                ge.drawLine(arrowX - 1, y, arrowX - 1, y + h - 1);
            }

            // scale the font along with the page
            Font font = null;
            int fontSize = 0;
            if (scaled) {
                float show = ge.getFont().c();
                show *= pageData.opacity / 255f;
                // The font size is multiplied by opacity / 255 and rounded up. For example, size
                // 16 with opacity 128 gives 8.03, which becomes 9.
                int scale = (show - (int) show) > 0f ? (int) show + 1 : (int) show;
                fontSize = scale;

                font = Font.a(pageData.fontId);
                ge.setFontSize((float) fontSize);
                font.b(fontSize);
            }


            if (theTextField != null) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                ge.setColor(canvas.layout[43]);
                if (bFile) {
                    if (theTextField.startsWith("photo://UC_Photo_")) {
                        // drop the text when its photo is no longer cached
                        if (pageData.photoCache == null || pageData.photoCache.get(theTextField) == null) {
                            // Once the photo is gone from photoCache, the text is cleared and
                            // nothing is drawn this time. Later paints take the bFile branch and
                            // show the upload label.
                            item.text = null;
                        } else {
                            if (font != null)
                                ge.drawStringWithFont(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                            else
                                ge.drawString(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2);
                        }
                    } else {
                        // A file field whose text is not a cached photo shows the upload label,
                        // not the text itself.
                        String uploadString = ResourceManagerFactory.getInstance().getString("Capture_Upload_File");
                        if (font != null)
                            ge.drawStringWithFont(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                        else
                            ge.drawString(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
                    }
                } else {
                    if (font != null)
                        ge.drawStringWithFont(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                    else
                        ge.drawString(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2);

                }
            } else if (bFile) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                ge.setColor(canvas.layout[43]);
                String uploadString = ResourceManagerFactory.getInstance().getString("Capture_Upload_File");
                if (font != null)
                    ge.drawStringWithFont(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                else
                    ge.drawString(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
            } else if (theTextField == null) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                if (font != null)
                    ge.drawStringWithFont(defaultString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                else
                    ge.drawString(defaultString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
            }

            // draw a little shadow at the right part
            if (!bFile || scaled) {
                ge.fillGradient(new int[]{shadow[2], shadow[3], shadow[4], shadow[5]}, arrowX, y + 1, arrowW - 2, h - 2, true);
                ge.setColor(shadow[6]);
                ge.drawRect(arrowX, y + 1, arrowW - 2, h - 3);
            }

            if (scaled || !bFile) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                // draw the text
                ge.setColor(shadow[7]);
                if (font != null)
                    ge.drawStringWithFont(defaultString, arrowX, y, arrowW, h, 2, 2, true, 0, font);
                else
                    ge.drawString(defaultString, arrowX, y, arrowW, h, 2, 2);
            } else if (bFile) {
                Image img = null;
                if (clientListener != null) {
                    img = clientListener.getImage();
                }

                if (img != null) {
                    try {
                        // The image is inset from the right by the same margin as it is from the
                        // top.
                        ge.drawImage(img, x + w - img.b() - (h - img.c()) / 2, y + 1 + (h - img.c()) / 2, 3);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends drawing early, but the state saved at the start is always
            // restored.
            ge.restoreState(); // restore the graphics content
        }
    }


    private final void drawTextField(GraphicsEngine ge, PageData pageData, String text, int message) {
        ge.saveState(); // store the old graphics content

        int x = pageData.xs[message];
        int y = pageData.ys[message];
        int w = pageData.widths[message];
        int h = pageData.heights[message];
        int ey = pageData.ys[message] + pageData.heights[message];
        boolean scaled = pageData.isScaled();

        // update the position and size
        int offsetX = 5;
        if (scaled) {
            x = pageData.scaleX(x);
            y = pageData.scaleY(y);
            w = pageData.scaleW(w);
            h = pageData.scaleH(h);
            offsetX = pageData.scaleW(offsetX);
        }

        // fill the background
        ge.setColor(canvas.layout[44]);

        if (scaled) {
            ge.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else {
            ge.fillRect(x, y, w, h);
        }

        if (Common.isNonEmpty(text)) {
            // draw the text
            ge.setColor(canvas.layout[43]);
            int txtY = y + 2;
            int interval = Common.getLineHeight(pageData.fontId);
            int nFontSize = 0;

            Font font = null;
            if (scaled) {
                float show;
                show = ge.getFont().c();
                show *= (pageData.opacity / 255f);
                int scale = (show - (int) show) > 0f ? (int) show + 1 : (int) show;
                nFontSize = scale;

                if (nFontSize > 0) {
                    font = Font.a(pageData.fontId);
                    ge.setFontSize((float) nFontSize);
                    font.b(nFontSize);
                    interval = font.i();
                }
            }

            // draw the text line by line until the field's bottom is reached
            while (txtY + 0 <= ey) {
                // Each pass moves txtY down one line, so the loop stops at the field's bottom even
                // when no character fits.
                int length = Common.measureFit(text, pageData.widths[message] - offsetX, null, pageData.fontId, true);
                String s = text.substring(0, length);
                ge.setFont(pageData.fontId);
                if (font != null && nFontSize > 0) {
                    ge.setFontSize((float) nFontSize);
                    ge.drawStringWithFont(s, x + offsetX, txtY, w - offsetX, interval, 1, 2, true, 1, font);
                } else {
                    ge.drawStringStyled(s, x + offsetX, txtY, w - offsetX, interval, 1, 2, true, 1);
                }

                if (length == text.length()) {
                    break;
                }

                text = text.substring(length, text.length());
                txtY = txtY + interval;
            }
        }

        // draw the border
        ge.setColor(canvas.layout[40]);

        // The border is drawn after the text so that text running to the edge does not cover it.
        // The scaled variant draws one pixel smaller, inside the filled area.
        if (scaled) {
            ge.drawRect(x, y, w - 1, h - 1);
        } else {
            ge.drawRect(x, y, w, h);
        }

        ge.restoreState(); // restore the graphics content
    }

}
