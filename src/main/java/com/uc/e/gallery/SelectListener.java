/*
 * Lays out up to four ThumbnailItemView windows in fixed slots, animates a closed window away and
 * slides the others into the freed slots. A closed window is not taken out of the vector; its
 * entry becomes null, so vector indexes stay aligned with the per-window offset, animation and
 * transformation arrays. Any position that is reported first subtracts the null entries before it.
 * isRedrawNeeded drives the frames by advancing removal animations and, once those end, the move
 * animations. Key, close and focus events go to an IndexListener as compact positions, clamped to
 * the multi-window manager's window count.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseViewGroup;

import java.util.Vector;

public class SelectListener extends BaseViewGroup implements SkinEventListener {

    private static final String tag = "multi window";
   
    public SelectListener() {
        super();
        // The skin listener only triggers a redraw; finalize unregisters it.
        ResourceManager.getInstance().addListener(this);      
    }

    public SelectListener(Vector children) {
        super();
        ResourceManager.getInstance().addListener(this);     
        // setChildren also fixes itemCount and resets indexMap for the new vector.
        setChildren(children);
    }

    @Override
    public void onSkinChanged() {
        requestRedraw();
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // Animations
    // ////////////////////////////////////////////////////////////////////////
    private static final long NO_DELAY = 0;
    /**
     * Milliseconds for the slide of a window into its new slot.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * These per-window arrays, indexed like the children vector, are allocated only in
     * onSizeChanged and only for 1 to 4 items, so a size change must come before any draw or
     * animation step.
     */
    private AnimationSet[] enterAnimations;
    private AnimationSet[] moveAnimations;
    private Transformation[] transformations;

    private int[] offsetX;
    private int[] offsetY;
    
    /**
     * Coordinates of the four layout slots, computed in onSizeChanged.
     */
    private int[] slotX = null;
    private int[] slotY = null;
    private static final int MAX_VISIBLE_WINDOWS = 4;

    private boolean advanceAnimations() {
        // With more than four children nothing is animated, so no further frames are requested.
        if (itemCount <= MAX_VISIBLE_WINDOWS) {
            // Process enter animations, and if none are running, advance move
            // animations.
            return advanceEnterAnimations() ? true : advanceMoveAnimations();
        } else {
            return false;
        }
    }

    private boolean advanceEnterAnimations() {
        // One time sample is used for every window, so all of them advance by the same clock.
        long t = System.currentTimeMillis();

        boolean needsFurtherProcessing = false;
        boolean needsReordering = false;
        for (int i = 0; i < itemCount; i++) {
            if (enterAnimations[i] == null)
                continue;

            // Create the transformation once and recycle it afterwards.
            if (transformations[i] == null) {
                transformations[i] = new Transformation();
            }

            // getTransformation fills transformations[i] and returns false once the animation has
            // ended.
            boolean unfinished = enterAnimations[i].getTransformation(t, transformations[i]);
            if (!unfinished) {
                // We've finished the animation
                children.remove(i);
                // Storing null instead of shrinking the vector keeps later windows at the same
                // index as their offsets and animations.
                children.insertElementAt(null, i);
                enterAnimations[i] = null;
                // The window just removed may have been the focused one.
                if(i == selectedIndex){
                    // When the closed window was selected, selection moves to the first live
                    // window after it, otherwise to the last live window before it. Example: with
                    // four windows, closing the selected index 2 selects 3 if it is live; if 3 is
                    // already null, the backward loop ends on 1. With no live windows left the
                    // index stays.
                    int next = selectedIndex;
                    boolean toEnd = true;
                    
                    for(; next < itemCount; next++){
                        if (children.get(next) != null) {
                            toEnd = false;
                        }
                    }
                    
                    if(toEnd == false){
                        for(int j = i; j < itemCount; j++){
                            if (children.get(j) != null) {
                                selectedIndex = j;
                                break;
                            }
                        }
                    }else{
                        for(int j = 0; j < i; j++){
                            if (children.get(j) != null) {
                                selectedIndex = j;
                            }
                        }
                    }                  
                }
               
                needsReordering = true;
            } else {
                needsFurtherProcessing = true;
            }
            
            // Offsets come from the translation part of the matrix each frame, including the final
            // frame.
            Matrix m = transformations[i].getMatrix();

            float[] values = new float[9];
            m.getValues(values);
            offsetX[i] = (int)values[Matrix.MTRANS_X];
            offsetY[i] = (int)values[Matrix.MTRANS_Y];            
        }

        // Windows start sliding only in a pass where every removal animation has ended and at
        // least one ended.
        if (!needsFurtherProcessing && needsReordering) {
            startMoveAnimations();
        }

        return needsFurtherProcessing;
    }

    /**
     * Compact position of the last closed or focused window, written by onWindowClosed and
     * onWindowFocused and read by startMoveAnimations.
     */
    private int index = -1;

    private boolean startMoveAnimations() {
        boolean retval = false;
        // find the real index of the children views
        int real_index = 0;
        // real_index counts live windows, so each goes to slot real_index. Windows at or past the
        // closed position also have their indexMap entry lowered. Example: four windows and window
        // 1 closed leave live windows 0, 2 and 3 in slots 0, 1 and 2, and indexMap[2] and
        // indexMap[3] drop to 1 and 2.
        for (int i = 0; i < itemCount; i++) {
            if (((ThumbnailItemView)children.get(i)) == null)
                continue;

            if (real_index >= index) {
                indexMap[i]--;
            }

            int x = slotX[real_index];
            int y = slotY[real_index];

            // Only windows that are not already at their target slot get an animation, and retval
            // records whether any did.
            if (offsetX[i] != x || offsetY[i] != y) {
                retval = true;
                AnimationSet anim = new AnimationSet(true);

                Animation a;
                // TranslateAnimation takes absolute pixels (fromX, toX, fromY, toY) here, so
                // initialize can pass zero sizes.
                a = new TranslateAnimation(offsetX[i], x, offsetY[i], y);

                a.initialize(0, 0, 0, 0);
                a.setDuration(ANIMATION_DURATION);
                anim.addAnimation(a);
                moveAnimations[i] = anim;
                moveAnimations[i].start();
            }
            real_index++;
        }
        return retval;
    }

    private boolean advanceMoveAnimations() {
        long t = System.currentTimeMillis();

        boolean needsFurtherProcessing = false;
        for (int i = 0; i < itemCount; i++) {
            if (moveAnimations[i] == null)
                continue;

            // Create the transformation once and recycle it afterwards.
            if (transformations[i] == null) {
                transformations[i] = new Transformation();
            }

            boolean unfinished = moveAnimations[i].getTransformation(t, transformations[i]);
            if (!unfinished) {
                // The finished set is cleared but its transformation is kept; dispatchDraw then
                // keeps drawing the window through that final matrix.
                moveAnimations[i] = null;
            } else {
                needsFurtherProcessing = true;
            }

            Matrix m = transformations[i].getMatrix();

            float[] values = new float[9];
            m.getValues(values);

            offsetX[i] = (int)values[Matrix.MTRANS_X];
            offsetY[i] = (int)values[Matrix.MTRANS_Y];

            // The focus coordinates follow the selected window while it slides.
            if (i == selectedIndex) {
                focusX = offsetX[i];
                focusY = offsetY[i];
            }
        }

        return needsFurtherProcessing;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Window events
    // ////////////////////////////////////////////////////////////////////////
    public void onWindowClosed(ThumbnailItemView window) {
        // A close within 500 ms of the last accepted one is ignored; the absolute value also
        // covers a clock that went backwards.
        if (Math.abs(System.currentTimeMillis() - lastActionTime) < 500){
            return;
        }
        
        lastActionTime = System.currentTimeMillis();
        index = (children == null ? -1 : children.indexOf(window));
        if (index >= 0) {
            // With up to four windows removeWindowAt only starts the fade, so the window stays in
            // the vector; remainingCount tracks the windows not yet closed.
            removeWindowAt(index);
            remainingCount--;
        }
        
        // Skip the slots emptied by earlier removals.
        int removed = 0;
        // Example: with entries [null, B, C], closing C at vector index 2 skips one null and gives
        // compact position 1.
        for (int i = 0; i < index; i++) {
             if (((ThumbnailItemView)children.get(i)) != null)
                continue;
             
             removed++;
        }
        index -= removed;

        // A position at or past the manager's window count is clamped to its last index; a
        // negative position reports nothing.
        int current_index = ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount();
        if(index >= current_index){
            if(listener != null){
                listener.onIndexInserted(current_index - 1);
            }
        }else if(index >= 0){
            if(listener != null){
                listener.onIndexInserted(index);
            }            
        }

    }
   
    private IndexListener listener;
    public void setListener(IndexListener listener){
        this.listener = listener;
    }   

    /**
     * Time in ms of the last accepted close; it starts at 0, so the first close is always
     * accepted.
     */
    long   lastActionTime = 0;

    /**
     * Handles a key event.
     * 
     * @return <code>true</code> if this widget has consumed this event.
     *         Return <code>false</code> if the parent also needs to handle this event,
     *         e.g. the parent changes its focus.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        // Key-down events are not consumed; all handling happens on key-up.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
        }else if(event.getAction() == KeyEvent.ACTION_UP){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER :
                case KeyEvent.KEYCODE_DPAD_CENTER :
                    // The selected window's vector index becomes a compact position by subtracting
                    // the null entries before it, and is clamped to the manager's last window.
                    int index = ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount();
                    // Skip the slots emptied by earlier removals.
                    int pos = selectedIndex;
                    for (int i = 0; i < selectedIndex; i++) {
                        if (children.get(i) == null) {
                            pos--;
                        }
                    }
                    if(pos >= index){
                        if(listener != null){
                            listener.onIndexRemoved(index - 1);
                        }
                    }else{
                        if(listener != null){
                            listener.onIndexRemoved(pos);
                        }
                    }
                    return true;
                // Selection moves to the nearest live window before the current one. At the first
                // live window nothing changes, but the key is still consumed.
                case KeyEvent.KEYCODE_DPAD_UP :
                case KeyEvent.KEYCODE_DPAD_LEFT :
                    boolean toSelectedIndexFirst = true;
                    int tmp = selectedIndex - 1;
                    while(tmp >= 0){
                        if(children.get(tmp) != null){
                            toSelectedIndexFirst = false;
                            break;
                        }
                        tmp--;
                    }
                    
                    if(!toSelectedIndexFirst){
                        selectedIndex = tmp;
                        // The flag makes the next dispatchDraw take the focus coordinates from the
                        // selected window's slot.
                        needsFocusUpdate = true;
                        requestRedraw();                        
                    }
                    return true;
                // Selection moves to the nearest live window after the current one; at the last
                // live window the key is consumed without change.
                case KeyEvent.KEYCODE_DPAD_DOWN :
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    boolean toSelectedIndexLast = true;
                    tmp = selectedIndex + 1;
                    
                    while(tmp < itemCount){
                        if(children.get(tmp) != null){
                            toSelectedIndexLast = false;
                            break;
                        }
                        tmp++;
                    }
                    
                    if(!toSelectedIndexLast){
                        selectedIndex = tmp;
                        needsFocusUpdate = true;
                        requestRedraw();                        
                    }
                    return true;
            }
        }
        // Other keys, and key-ups of other codes, are left for the parent.
        return false;
    }
    
    public void onWindowFocused(ThumbnailItemView window) {
        // Skip the slots emptied by earlier removals.
        int removed = 0;
        // The compact conversion and clamping match onWindowClosed, but the result is reported
        // through onIndexRemoved and overwrites the shared index field.
        index = (children == null ? -1 : children.indexOf(window));
        for (int i = 0; i < index; i++) {
             if (((ThumbnailItemView)children.get(i)) != null)
                continue;
             
             removed++;
        }
        index -= removed;
        
        int current_index = ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount();
        if(index >= current_index){
            if(listener != null){
                listener.onIndexRemoved(current_index - 1);
            }
        }else if(index >= 0){
            if(listener != null){
                listener.onIndexRemoved(index);
            }            
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Parent
    // ////////////////////////////////////////////////////////////////////////
    private int remainingCount;
    /**
     * itemCount is the vector size, including null entries, and stays fixed after setChildren;
     * remainingCount is decremented on each close.
     */
    private int itemCount;
    @Override
    public void setChildren(Vector children) {
        super.setChildren(children);
        // indexMap starts as the identity, so window i first occupies slot i.
        itemCount = this.children == null ? 0 : this.children.size();
        remainingCount = itemCount;
        if (itemCount > 0) {
            indexMap = new int[itemCount];
            for (int i = 0; i < itemCount; i++) {
                indexMap[i] = i;
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // BaseViewGroup
    // //////////////////////////////////////////////////////////////////////////
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (children == null || children.size() == 0)
            return;
        
        // This count includes null entries, so closed windows still count against the four-window
        // limit.
        int visibleWindowCount = children.size();
        
        if (visibleWindowCount > MAX_VISIBLE_WINDOWS) {
            return;
        }
        // Adjust the focus indicator
        if (needsFocusUpdate) {
            // indexMap turns the selected window's vector index into the slot it now occupies.
            focusX = slotX[indexMap[selectedIndex]];
            focusY = slotY[indexMap[selectedIndex]];
            needsFocusUpdate = false;
        }

        for (int i = 0; i < visibleWindowCount; i++) {
            ThumbnailItemView child = ((ThumbnailItemView)this.children.get(i));
            if (child == null)
                continue;

            // Once a window has a transformation, its matrix is post-concatenated onto the canvas
            // and its alpha is scaled to 0-255 for the fade. Other windows are simply translated
            // by their offsets.
            if (transformations[i] != null) {
                canvas.save();

                Matrix m = canvas.getMatrix();

                float[] values = new float[9];
                transformations[i].getMatrix().getValues(values);

                m.postConcat(transformations[i].getMatrix());
                canvas.setMatrix(m);
                child.setAlpha((int)(transformations[i].getAlpha() * 255.0f));
            } else {
                canvas.save();
                canvas.translate(offsetX[i], offsetY[i]);
            }

            // The last remaining window is locked on every draw.
            if(this.remainingCount == 1){
                child.setLocked(true);
            }
            
            if(i == selectedIndex){
                child.setHighlighted(true);
            }
            
            child.draw(canvas);
            // Restore pairs with the save made in either branch.
            canvas.restore();
        }
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // No background is drawn.
    }

    private int focusX;
    private int focusY;

    @Override
    protected int hitTestChild(int x, int y, int[] parentOffset) {
        if (itemCount <= MAX_VISIBLE_WINDOWS) {
            for (int i = 0; i < itemCount; i++) {
                if ( ((ThumbnailItemView)children.get(i)) == null)
                    continue;
                
                int dx = x - offsetX[i];
                int dy = y - offsetY[i];
                if (dx > 0 && dx < itemWidth) {
                    if (dy > 0 && dy < itemHeight) {
                        if (parentOffset != null) {
                            parentOffset[0] = offsetX[i];
                            parentOffset[1] = offsetY[i];
                        }
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    ResourceManager device = ResourceManager.getInstance();

    /**
     * With up to four children a closed window gets a zero-duration fade, so the next frame that
     * advances it ends it and nulls its entry; a second close of the same window while one is
     * pending does nothing. With more children the entry is nulled at once.
     */
    public void removeWindowAt(int index) {
        int count = children == null ? 0 : children.size();

        if (count <= MAX_VISIBLE_WINDOWS) {
            if(enterAnimations[index] == null){
                AnimationSet anim = new AnimationSet(true);
                anim.setInterpolator(new DecelerateInterpolator());

                Animation a;
                a = new AlphaAnimation(1.0f, 0.0f);
                a.setDuration(NO_DELAY);
                anim.addAnimation(a);

                // From and to are equal, so this holds the window in place while supplying the
                // matrix that dispatchDraw uses for it.
                a = new TranslateAnimation(offsetX[index], offsetX[index], offsetY[index], offsetY[index]);
                a.initialize(itemWidth, itemHeight, this.width, this.height);
                a.setDuration(NO_DELAY);
                anim.addAnimation(a);

                enterAnimations[index] = anim;
                enterAnimations[index].start();

                requestRedraw();                
            }
        } else {
            children.remove(index);
            children.insertElementAt(null, index);

            requestRedraw();
        }
    }

    public void setSelectedIndex(int selectedIndex){
        // The base class focusIndex is set too; needsFocusUpdate is not, so the focus coordinates
        // change only on a later key move or size change.
        this.selectedIndex = selectedIndex;
        this.focusIndex    = selectedIndex;
    }
    
    private boolean needsFocusUpdate = false;
    private int selectedIndex = 0;

    // ////////////////////////////////////////////////////////////////////////
    // Positioning
    // ////////////////////////////////////////////////////////////////////////
    private int[] indexMap;

    @Override
    protected void onSizeChanged() {
        super.onSizeChanged();

        // Item sizes are reread from dimension resources on every size change.
        itemWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_width);
        itemHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.select_listener_item_height);

        int x0,x1,x2,x3,y0,y1,y2,y3;
        x0 = x1 = x2 = x3 = y0 = y1 = y2 = y3 = 0;
        // When updateOrientation returns true, the windows sit in one row with equal gaps.
        // Example: width 800, item width 150 and four items give a gap of (800 - 600) / 5 = 40 and
        // x of 40, 230, 420 and 610.
        if(device.updateOrientation()){
            x0 = (getWidth() - itemWidth * itemCount)/(itemCount + 1);
            x1 = x0*2 + itemWidth;
            x2 = x0*3 + itemWidth*2;
            x3 = getWidth() - x0 - itemWidth;
            y0 = y1 = y2 = y3 =(getHeight() - itemHeight)/2;
        }else{
            // Otherwise one or two windows share a single centred row, and three or four fill a
            // 2x2 grid in the order top-left, top-right, bottom-left, bottom-right. Other counts
            // leave every slot at 0.
            switch(itemCount){
                case 1:
                case 2:
                    x0 = (getWidth() - itemWidth * itemCount)/(itemCount + 1);
                    x1 = getWidth() -  (getWidth() - itemWidth * itemCount)/3 - itemWidth;
                    y0 = (getHeight() - itemHeight)/2;
                    y1 = (getHeight() - itemHeight)/2;
                    break;
                case 3:
                case 4:
                    // Example: width 480 and item width 150 give a column gap of 60, so x is 60 or
                    // 270; height 600 and item height 200 give y of 66 or 334.
                    x0 = (getWidth() - itemWidth*2)/3;
                    x1 = getWidth() -  (getWidth() - itemWidth*2)/3 - itemWidth;
                    x2 = (getWidth() - itemWidth*2)/3;
                    x3 = getWidth() -  (getWidth() - itemWidth*2)/3 - itemWidth;
                    y0 = (getHeight() - itemHeight*2)/3;
                    y1 = (getHeight() - itemHeight*2)/3;
                    y2 = getHeight() -  (getHeight() - itemHeight*2)/3 - itemHeight;
                    y3 = getHeight() -  (getHeight() - itemHeight*2)/3 - itemHeight;
                    break;
            }
        }
        slotX = new int[] {x0, x1, x2, x3};
        slotY = new int[] {y0, y1, y2, y3};
        
        // New arrays replace the old ones on each size change, so running animations and
        // transformations are dropped. Each window is then placed in the slot matching its vector
        // index, and the focus is set from selectedIndex directly rather than through indexMap.
        if (itemCount > 0 && itemCount <= MAX_VISIBLE_WINDOWS) {
            enterAnimations = new AnimationSet[itemCount];
            moveAnimations = new AnimationSet[itemCount];
            offsetX = new int[itemCount];
            offsetY = new int[itemCount];
            transformations = new Transformation[itemCount];
            
            if (itemCount <= MAX_VISIBLE_WINDOWS) {
                // Assign the location of the window directly.
                for (int i = itemCount - 1; i >= 0; i--) {
                    offsetX[i] = slotX[i];
                    offsetY[i] = slotY[i];
                }
                // The focus!
                focusX = slotX[selectedIndex];
                focusY = slotY[selectedIndex];
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // Misc
    // ////////////////////////////////////////////////////////////////////////
    private boolean active = true;

    private int itemWidth;

    private int itemHeight;

    @Override
    protected boolean isRedrawNeeded() {
        return advanceAnimations();
    }
    @Override
    protected void finalize(){
        // Pairs with the addListener call in the constructors.
        ResourceManager.getInstance().removeListener(this);        
    }
}
