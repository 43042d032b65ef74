/*
 * Shows a scrolling list of rows built from top-level entries. Each entry is either a
 * ViewContainer group header, whose child views are inserted as rows below it while it is
 * expanded, or a single plain row. The lists groups, groupSizes, animations and transformations
 * run in parallel by entry, and groupSizes records how many rows of the inherited children list
 * each entry takes, so row positions and entry indexes convert both ways. Collapsing starts a
 * scale animation that isRedrawNeeded advances on each check, and the item rows are removed only
 * when that animation ends.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Vector;

public class GroupedListView extends ScrollableListView {
    // Top-level entries (groups and plain items), parallel to groupSizes, animations and transformations.
    protected ArrayList groups;
    // Number of rows each top-level entry currently occupies in children (header plus visible items).
    protected ArrayList groupSizes;
    /**
     * One AnimationSet per entry, or null while the entry is not animating; set by expandGroup and
     * collapseGroup and cleared by updateAnimations.
     */
    private ArrayList animations = null;
    /**
     * Transformation per animating entry, created lazily; dispatchDraw reads the vertical scale of
     * the entry's item rows from it.
     */
    private ArrayList transformations = null;
    private ItemActionListener itemListener;

    /**
     * Divider heights, indexed by the same style value 0, 1 or 2 as dividerDrawables.
     */
    private int[] dividerHeights;

    /**
     * Divider drawables indexed by style: 0 on a header or the row after one, 1 on a group's first
     * item, 2 elsewhere; null disables dividers.
     */
    private Drawable[] dividerDrawables;
    /**
     * Horizontal inset on both sides for the second background pass in dispatchDraw.
     */
    private int sectionInset = 0;
    /**
     * Length in milliseconds of the expand and collapse scale animations.
     */
    private static final long ANIMATION_DURATION = 20;

    private static final byte STYLE_TOP    = 0;
    private static final byte STYLE_MIDDLE = 1;
    private static final byte STYLE_BOTTOM = 2;
    private static final byte STYLE_SINGLE = 3;

    private static final byte MODE_NONE    = 0;
    private static final byte MODE_PARTIAL = 1;
    private static final byte MODE_FULL    = 2;

    private void removeChildAt(int position) {
        children.remove(position);
    }

    private boolean isGroupHeader(int position) {
        return children.get(position) instanceof ViewContainer;
    }

    /**
     * Maps a flat row position to {entry index, row offset in the entry} by subtracting entry
     * sizes in turn. With sizes [3, 1, 2], row 4 gives pos 5, then 2 after the first entry, then 1
     * after the second; 1 fits the third entry, so the result is {2, 0}, that entry's header. A
     * position past the last row returns {0, 0}.
     */
    private int[] locateGroup(int itemPosition) {
        int[] group_pos = new int[2];
        int pos = itemPosition + 1;

        for (int i = 0; i < groupSizes.size(); i++) {
            if (pos - ((Integer) groupSizes.get(i)).intValue() <= 0) {
                group_pos[0] = i;
                group_pos[1] = pos - 1;
                break;
            }
            pos -= ((Integer) groupSizes.get(i)).intValue();
        }

        return group_pos;
    }

    /**
     * Returns the row index of the entry's first row, found by identity search in children, or -1
     * when the entry has no row.
     */
    private int findGroupPosition(int groupId) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == groups.get(groupId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Advances every running animation to the current time and returns whether any is still
     * running. If a finished entry's group is no longer expanded, the animation was a collapse, so
     * its item rows are removed now. An expand inserted its rows before animating, so a finished
     * expand needs no further work.
     */
    private boolean updateAnimations() {
        boolean updated = false;

        for (int i = 0, n = animations.size(); i < n; i++) {
            if (animations.get(i) != null) {
                if (transformations.get(i) == null) {
                    transformations.set(i, new Transformation());
                }

                if (((AnimationSet) animations.get(i)).getTransformation(System.currentTimeMillis(),
                        (Transformation) transformations.get(i))) {
                    updated = true;
                } else {
                    if (!((ViewContainer) groups.get(i)).expanded) {
                        collapseGroupAt(i);
                    }

                    animations.set(i, null);
                    transformations.set(i, null);
                }
            }
        }

        return updated;
    }

    /**
     * Returns the index in groups of the first plain entry. It returns groups.size() when every
     * entry is a group, and 0 for an empty list; while groups are kept first, as addChild does,
     * this equals the number of groups.
     */
    private int firstNonGroupIndex() {
        int firstNonGroup = 0;

        for (int i = 0; i < groups.size(); i++) {
            if (!(groups.get(i) instanceof ViewContainer)) {
                firstNonGroup = i;
                break;
            }

            firstNonGroup = groups.size();
        }

        return firstNonGroup;
    }

    /**
     * Row in children where a new group header goes: the first row of the first plain entry, or
     * the end of children if there is none. A new group therefore lands after all existing groups
     * and their rows.
     */
    private int insertionIndex() {
        int insertionIndex;
        int firstNonGroup = firstNonGroupIndex();

        if (firstNonGroup < groups.size()) {
            insertionIndex = findGroupPosition(firstNonGroup);
        } else {
            insertionIndex = children.size();
        }

        return insertionIndex;
    }

    /**
     * Adds the item to the group's container and, only if the group is expanded, also inserts it
     * as a row after the group's last row. A header at row 5 with size 3 gets the new row at 8 and
     * size 4. A collapsed group picks the item up when next expanded.
     */
    public void updateGroupItem(int groupIndex, BaseView item) {
        ViewContainer group = (ViewContainer) groups.get(groupIndex);
        int groupItemCount = ((Integer) groupSizes.get(groupIndex)).intValue();

        group.addChild(item);
        if (group.expanded) {
            addChildAt(item, children.indexOf(group) + groupItemCount);
            groupSizes.set(groupIndex, Integer.valueOf(groupItemCount + 1));
        }
    }

    /**
     * Uses one drawable and one height for all three divider styles.
     */
    @Override
    public void configureDivider(Drawable d, int h) {
        setDividersWithHeight(new Drawable[]{d, d, d}, h);
    }

    /**
     * Inserts the group's items as rows below its header, starts a 0-to-1 vertical scale animation
     * and scrolls so the opened group comes into view.
     */
    public void expandGroup(ViewContainer g) {
        int groupIndex = groups.indexOf(g);

        if (groupIndex >= 0) {
            int groupPosition;
            int yOffset;
            Vector items;
            int itemsHeight;

            // The header's row index is the sum of the sizes of all earlier entries.
            if (groupIndex == 0) {
                groupPosition = 0;
            } else {
                groupPosition = 0;

                for (int i = 0; i < groupIndex; i++) {
                    groupPosition += ((Integer) groupSizes.get(i)).intValue();
                }
            }

            items = g.getChildren();
            itemsHeight = g.getHeight();
            yOffset = 0;

            // yOffset is the header's content y, summed from the heights of all rows above it.
            for (int i = 0; i < groupPosition; i++) {
                yOffset += ((BaseView) children.elementAt(i)).getHeight();
            }

            int count = (items != null) ? items.size() : 0;

            // Rows are inserted only when the group is not already showing exactly its items, so a
            // repeated expand adds no duplicates. Iterating backwards at a fixed index leaves them
            // in container order.
            if (((Integer) groupSizes.get(groupIndex)).intValue() != 1 + count) {
                int index = groupPosition + 1;

                for (int i = count - 1; i >= 0; i--) {
                    addChildAt((BaseView) items.elementAt(i), index);
                    itemsHeight += ((BaseView) items.elementAt(i)).getHeight();
                }
            }

            groupSizes.set(groupIndex, Integer.valueOf(1 + count));

            AnimationSet animSet = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            scaleAnim.setDuration(ANIMATION_DURATION);
            animSet.addAnimation(scaleAnim);
            animations.set(groupIndex, animSet);
            animSet.start();

            int delta = 0;

            // scrollOffset + yOffset is the header's on-screen y. If the header lies below the top
            // edge, delta moves it to the top when the content from the header down fills the
            // view; otherwise delta aligns the content bottom with the view bottom. With
            // scrollOffset 0, yOffset 100 and a 400-high view, content 1000 gives -100 and content
            // 450 gives -50.
            if (scrollOffset + yOffset > 0) {
                int contentHeight = computeContentHeight();

                if ((contentHeight - yOffset) >= getHeight()) {
                    delta = -(scrollOffset + yOffset);
                } else {
                    delta = -(contentHeight - getHeight() + scrollOffset);
                }
            }

            if (delta != 0) {
                scrollByOffset(delta);
                requestRedraw();
            }

            // notifyChildSelected toggles the expanded flag.
            g.expanded = true;
        }
    }

    /**
     * Expands or collapses at once, with no animation or scrolling, using the same row insertion
     * and removal as expandGroup and collapseGroupAt.
     */
    public void setGroupExpanded(ViewContainer g, boolean expanded) {
        int groupId = groups.indexOf(g);

        if (groupId >= 0) {
            int groupPosition;

            if (groupId == 0) {
                groupPosition = 0;
            } else {
                groupPosition = 0;

                for (int i = 0; i < groupId; i++) {
                    groupPosition += ((Integer) groupSizes.get(i)).intValue();
                }
            }

            if (expanded) {
                int count;
                Vector items = g.getChildren();
                count = (items != null) ? items.size() : 0;

                if (((Integer) groupSizes.get(groupId)).intValue() != 1 + count) {
                    int index = groupPosition + 1;

                    for (int i = count - 1; i >= 0; i--) {
                        addChildAt((BaseView) items.elementAt(i), index);
                    }
                }

                groupSizes.set(groupId, Integer.valueOf(1 + count));
                g.expanded = true;
            } else {
                // Removing size - 1 times at the row just below the header deletes every item row
                // and keeps the header.
                for (int i = ((Integer) groupSizes.get(groupId)).intValue() - 1; i > 0; i--) {
                    removeChildAt(1 + groupPosition);
                }

                groupSizes.set(groupId, Integer.valueOf(1));
                onSizeChanged();
                g.expanded = false;
            }
        }
    }

    public void setItemListener(ItemActionListener listener) {
        itemListener = listener;
    }

    /**
     * A group goes in before the first plain entry, both in groups and among the children rows; a
     * plain entry is appended. Every parallel list gets an entry at the same index, with size 1
     * and no animation.
     */
    @Override
    public void addChild(BaseView child) {
        if (child instanceof ViewContainer) {
            int insertionIndex = insertionIndex();
            int firstNonGroup = firstNonGroupIndex();
            super.addChildAt(child, insertionIndex);
            groups.add(firstNonGroup, child);
            groupSizes.add(firstNonGroup, Integer.valueOf(1));
            animations.add(firstNonGroup, null);
            transformations.add(firstNonGroup, null);
        } else {
            super.addChild(child);
            groups.add(child);
            groupSizes.add(Integer.valueOf(1));
            animations.add(null);
            transformations.add(null);
        }
    }

    public void setDividersWithHeight(Drawable[] drawables, int h) {
        setDividers(drawables, new int[]{h, h, h});
    }

    /**
     * Both arrays are indexed by divider style 0 to 2, so each needs at least three elements.
     */
    public void setDividers(Drawable[] drawables, int[] h) {
        dividerDrawables = drawables;
        dividerHeights = h;
    }

    public void setSectionInset(int value) {
        sectionInset = value;
    }

    /**
     * Removes a group's item rows. If the shorter content now ends above the view's bottom, it
     * flings back: to the top when the content is shorter than the view, else until the content
     * bottom meets the view bottom. With height 400, content 600 and scrollOffset -300, the
     * content ends at 300, so the fling distance is 400 - 600 + 300 = 100.
     */
    public void collapseGroupAt(int groupIndex) {
        int groupPosition;

        if (groupIndex == 0) {
            groupPosition = 0;
        } else {
            groupPosition = 0;

            for (int i = 0; i < groupIndex; i++) {
                groupPosition += ((Integer) groupSizes.get(i)).intValue();
            }
        }

        for (int i = ((Integer) groupSizes.get(groupIndex)).intValue() - 1; i > 0; i--) {
            removeChildAt(1 + groupPosition);
        }

        groupSizes.set(groupIndex, Integer.valueOf(1));
        onSizeChanged();

        int contentHeight = computeContentHeight();

        if (scrollOffset + contentHeight < height) {
            if (contentHeight < height) {
                fling(0.0f, -scrollOffset, false);
            } else {
                fling(0.0f, height - contentHeight - scrollOffset, false);
            }
        }
    }

    /**
     * A header row toggles its group, and a collapse only starts the animation. Any other row
     * clears the pressed state and goes to itemListener with its entry index and row offset.
     * Returns true when the selection was handled.
     */
    @Override
    public boolean notifyChildSelected(int position) {
        boolean ret = false;

        if (children.get(position) instanceof ViewContainer) {
            ViewContainer c = (ViewContainer) children.get(position);

            if (c.expanded) {
                collapseGroup(c);
            } else {
                expandGroup(c);
            }

            ret = true;
        } else {
            setPressedPosition(-1);

            if (itemListener != null) {
                int[] group_pos = locateGroup(position);

                itemListener.onItemClick((BaseView) children.get(position), group_pos[0], group_pos[1]);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Long clicks on any row, headers included, go to itemListener with the position from
     * locateGroup; returns false when no listener is set.
     */
    @Override
    public boolean notifyChildClicked(int position) {
        boolean ret = false;

        if (itemListener != null) {
            int[] group_pos = locateGroup(position);

            itemListener.onItemLongClick((BaseView) children.get(position), group_pos[0], group_pos[1]);
            ret = true;
        }

        return ret;
    }

    /**
     * Starts a 1-to-0 vertical scale animation and marks the group collapsed. The rows stay and
     * shrink while the animation runs, and when it ends updateAnimations calls collapseGroupAt,
     * which depends on expanded already being false.
     */
    public void collapseGroup(ViewContainer g) {
        int groupIndex = groups.indexOf(g);

        if (groupIndex >= 0) {
            AnimationSet animSet = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
            scaleAnim.setDuration(ANIMATION_DURATION);
            animSet.addAnimation(scaleAnim);
            animations.set(groupIndex, animSet);
            animSet.start();
            requestRedraw();
            g.expanded = false;
        }
    }

    /**
     * Treats each element as one entry taking a single row, whatever a group's expanded flag says,
     * and rebuilds every parallel list to the same length.
     */
    @Override
    public void setChildren(Vector list) {
        super.setChildren(list);
        groups = (list != null) ? new ArrayList(list) : new ArrayList();

        int groupCount = (list != null) ? list.size() : 0;

        groupSizes = new ArrayList();
        animations = new ArrayList();
        transformations = new ArrayList();

        for (int i = 0; i < groupCount; i++) {
            groupSizes.add(Integer.valueOf(1));
            animations.add(null);
            transformations.add(null);
        }
    }

    /**
     * The parallel lists are cleared together so their indexes stay aligned with the emptied rows.
     */
    @Override
    public void clear() {
        groups.clear();
        groupSizes.clear();
        animations.clear();
        transformations.clear();
        super.clear();
    }

    /**
     * Draws visible rows starting from top = scrollOffset. c counts the row's offset within entry
     * p and resets when it reaches that entry's size.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Drawable divider;
        int dh = 0;
        int c = 0;
        int p = 0;

        canvas.translate(paddingLeft, 0);

        if (children.size() > 0) {
            int count = children.size();
            int top = scrollOffset;

            divider = null;

            for (int i = 0; i < count; i++) {
                if (top > height) {
                    break;
                }

                BaseView child = (BaseView) children.get(i);
                int childHeight = child.getHeight();

                float scale = 1.0f;
                Matrix rowMatrix = null;

                // Only item rows (c > 0) of an animating entry are scaled; their height shrinks by
                // the Y scale, so a 60-pixel row at scale 0.5 takes 30.
                if ((transformations.get(p) != null) && (c > 0)) {
                    float[] values = new float[9];

                    ((Transformation) transformations.get(p)).getMatrix().getValues(values);
                    scale = values[Matrix.MSCALE_Y];
                    childHeight = (int) (childHeight * values[Matrix.MSCALE_Y]);
                    rowMatrix = ((Transformation) transformations.get(p)).getMatrix();
                }

                if (dividerDrawables != null && i < count) {
                    int style;

                    if (c == 1) {
                        style = 1;
                    } else if (c == 0) {
                        if (((i > 0) && isGroupHeader(i - 1)) || isGroupHeader(i)) {
                            style = 0;
                        } else {
                            style = 2;
                        }
                    } else if (c > 1 && c < ((Integer) groupSizes.get(p)).intValue()) {
                        style = 2;
                    } else {
                        style = 0;
                    }

                    divider = dividerDrawables[style];
                    dh = dividerHeights[style];
                }

                int itemHeight = childHeight;

                if (divider != null) {
                    itemHeight += dividerHeight;
                }

                // Rows wholly above the view are skipped, but they still advance c and p so the
                // entry bookkeeping stays in step.
                if ((top + itemHeight) <= 0) {
                    top += itemHeight;
                    c++;

                    if (c == ((Integer) groupSizes.get(p)).intValue()) {
                        c = 0;
                        p++;
                    }

                    continue;
                }

                canvas.save();
                canvas.translate(0, top);
                canvas.save();

                // Clipping to the possibly scaled height hides the part of a shrinking row beyond
                // its current height.
                canvas.clipRect(0, 0, width, childHeight);

                int index = 0;

                // Background 0 is for group headers and 1 for item rows and plain entries. A
                // second pass draws 3 for the pressed row, 2 when i equals focusIndex - 1, or else
                // the first one again, inset by sectionInset.
                if (c > 0 || !(child instanceof ViewContainer)) {
                    index = 1;
                }

                if ((itemBackgrounds != null) && (itemBackgrounds[index] != null)) {
                    itemBackgrounds[index].setBounds(0, 0, width, childHeight);
                    itemBackgrounds[index].draw(canvas);
                }

                if (i == pressedPosition) {
                    index = 3;
                } else if (i == focusIndex - 1) {
                    index = 2;
                }

                if ((itemBackgrounds != null) && (itemBackgrounds[index] != null)) {
                    itemBackgrounds[index].setBounds(sectionInset, 0, width - sectionInset, childHeight);
                    itemBackgrounds[index].draw(canvas);
                }

                // Content is skipped once a row's scale reaches 0.5 or below, so collapsing items
                // vanish halfway through.
                if (scale > 0.5d) {
                    if (rowMatrix != null) {
                        canvas.concat(rowMatrix);
                    }

                    child.draw(canvas);
                }

                // Restoring here drops the row clip but keeps the translation, so dividers can
                // reach above the row by dividerHeight.
                canvas.restore();

                if (divider != null) {
                    divider.setBounds(0, -dividerHeight, width, dh - dividerHeight);
                    divider.draw(canvas);

                    // The last row also gets a divider along its bottom unless it is a header.
                    if ((i == count - 1) && !isGroupHeader(i)) {
                        divider.setBounds(0, childHeight - dividerHeight, width, childHeight + dh - dividerHeight);
                        divider.draw(canvas);
                    }

                    divider = null;
                }

                canvas.restore();

                c++;

                if (c == ((Integer) groupSizes.get(p)).intValue()) {
                    p++;
                    c = 0;
                }

                top += itemHeight;
            }

            drawScrollbar(canvas);
        } else if (emptyView != null) {
            emptyView.draw(canvas);
        }

        Drawable shadow = getTopShadow();

        if (shadow != null) {
            int shadowHeight = shadow.getIntrinsicHeight();

            // The shadow runs along the view's bottom edge, 5 pixels high when it has no intrinsic
            // height, and starts at -paddingLeft to undo the earlier translation.
            shadow.setBounds(0 - paddingLeft, height - (shadowHeight > 0 ? shadowHeight : 5), width, height);
            shadow.draw(canvas);
        }
    }

    @Override
    protected boolean isRedrawNeeded() {
        // Each redraw check advances the animations, and that is also where finished collapses
        // remove their rows.
        boolean animating = updateAnimations();

        return (super.isRedrawNeeded() || animating);
    }

    /**
     * itemIndex counts rows from the entry's header at 0, so 0 removes the whole entry, including
     * every row of a group, from children and from all parallel lists. A larger index removes the
     * item from the group's container. When the group has item rows, it also removes the row and
     * lowers the size by one; when collapsed, the item is taken from the container at itemIndex -
     * 1.
     */
    public void removeItem(int groupIndex, int itemIndex) {
        int itemPosition = findGroupPosition(groupIndex) + itemIndex;
        // A collapsed group that is the last entry has no row at itemPosition.
        BaseView b = (itemPosition < children.size()) ? (BaseView) children.get(itemPosition) : null;

        if (itemIndex == 0) {
            if (b instanceof ViewContainer) {
                for (int i = 0; i < ((Integer) groupSizes.get(groupIndex)).intValue(); i++) {
                    children.remove(itemPosition);
                }
            } else {
                children.remove(itemPosition);
            }

            groups.remove(groupIndex);
            groupSizes.remove(groupIndex);
            animations.remove(groupIndex);
            transformations.remove(groupIndex);
        } else {
            if (((Integer) groupSizes.get(groupIndex)).intValue() > 1) {
                groupSizes.set(groupIndex, Integer.valueOf(((Integer) groupSizes.get(groupIndex)).intValue() - 1));
                children.remove(itemPosition);
            } else {
                b = (BaseView) ((ViewContainer) groups.get(groupIndex)).getChildren().elementAt(itemIndex - 1);
            }
            ((ViewContainer) groups.get(groupIndex)).removeChild(b);
        }
    }

    /**
     * Returns the row at the entry's header plus itemIndex. Item rows exist only while the group
     * is expanded, and itemIndex 0 gives the header or plain row.
     */
    public BaseView getItemAt(int groupIndex, int itemIndex) {
        int itemPosition = findGroupPosition(groupIndex) + itemIndex;

        return getChild(itemPosition);
    }
}
