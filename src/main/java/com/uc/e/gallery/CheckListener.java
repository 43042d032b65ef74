/*
 * Shows a scrollable list of CheckableItemView rows in which one row is kept checked and a row
 * that is alone in the list is locked. removeWindow takes a row out, unchecks every remaining row
 * and picks a neighbour as the pending selection. drawItem applies that selection the next time
 * the index is drawn, and onSizeChanged scrolls to it. Removals and focus changes are reported to
 * an IndexListener by index, and each scroll clamp reports the content height to a ValueListener.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.uc.widget.BaseView;
import com.uc.widget.ScrollableListView;

public class CheckListener extends ScrollableListView {

    public static final String tag = "MultiWindowListView";

    public CheckListener() {
        super();
    }
    
    /**
     * Receives the value of computeContentHeight on every clampScroll; null turns reporting off.
     */
    public void setCountListener(ValueListener listener){
        countListener = listener;
    }
    
    /**
     * Index to check when it is next drawn, or -1 when none is pending; it starts at 0, so the
     * first row is checked on the first draw.
     */
    private int pendingSelection = 0;
    @Override
    protected void drawItem(Canvas canvas, BaseView theItem, int index) {
        CheckableItemView checkableItemView = (CheckableItemView) theItem;
        // Each draw relocks a row that is the only child.
        if(this.children.size() == 1){
            checkableItemView.setLocked(Boolean.valueOf(true));
        }
        // One-shot: after the row is checked the value becomes -1, so later draws do not check
        // that row again.
        if(index == pendingSelection){
            checkableItemView.setChecked(Boolean.valueOf(true));
            pendingSelection = -1;
        }
        super.drawItem(canvas, theItem, index);
    }
    
    private IndexListener listener;
    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Position of the row last passed to removeWindow, or -1 when it was not a child.
     */
    private int index;
    public void removeWindow(CheckableItemView w) {
        // The position is taken before removal because the selection logic below needs it
        // afterwards.
        index = (children == null ? -1 : children.indexOf(w));
        if (index >= 0) {
            children.remove(index);
            // Clamping after the removal keeps the scroll inside the shorter content and also
            // triggers the countListener report.
            clampScroll(false);
        }
        
        // Removing the checked row moves the check to the row that slid into its place, or to the
        // previous row if it was last. Example: with 3 rows, removing checked index 2 leaves size
        // 2, so index 1 is chosen; removing the only row leaves nothing to select.
        if(w.isChecked()){
            for(int i = 0; i < children.size(); i++){
                CheckableItemView checkableItemView = (CheckableItemView)children.get(i);
                checkableItemView.setChecked(Boolean.valueOf(false));
            }
            if(index == children.size()){
                if(index - 1 >= 0){
                    setPendingSelection(index-1);
                }
            }
            else{
                setPendingSelection(index);
            }
        }

        // The removed position is reported through onIndexInserted.
        if (listener != null) {
            listener.onIndexInserted(index);
        }
        
        pressedPosition = -1;
        focusIndex = 0;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // On D-pad centre, focusIndex is decremented before the lookup, so the row reported is the
        // one at the new value, and only when it is in range.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
            focusIndex--;
            if (focusIndex >= 0 && focusIndex < children.size()) {
                CheckableItemView checkableItemView = (CheckableItemView) (children.get(focusIndex));
                onWindowFocused(checkableItemView);
            }
        }
        
        // A key-up that arrives while focusIndex is 0 reaches the superclass as a key-down with
        // the same key code; every other event passes through unchanged.
        if(event.getAction() == KeyEvent.ACTION_UP && focusIndex == 0){
            boolean handled = super.handleKey(new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode()));
            return handled;
        }else{
            return super.handleKey(event);
        }
    }
    
    private ValueListener countListener;    
    @Override
    protected void clampScroll(boolean onUserScroll) {
        int count = computeContentHeight();
        if(countListener != null){
            countListener.onValueChanged(count);
        }
        super.clampScroll(onUserScroll);
    }
    
    public void onWindowFocused(CheckableItemView w) {
        // The index, -1 when the row is not a child, is reported through onIndexRemoved.
        int index = (children == null ? -1 : children.indexOf(w));

        if (listener != null) {
            listener.onIndexRemoved(index);
        }
    }
    
    public void setFocusedIndex(int focusedIndex){
        focusIndex = focusedIndex;
    }

    public void setPendingSelection(int pendingSelection){
        // The row is checked at once as well as stored for drawItem; Vector.elementAt throws for
        // an index outside the children.
        this.pendingSelection = pendingSelection;
        if(children.elementAt(pendingSelection) != null){
            CheckableItemView checkableItemView = (CheckableItemView) (children.get(pendingSelection));
            checkableItemView.setChecked(Boolean.valueOf(true));
        }
    }
    
    @Override
    protected void onSizeChanged() {
        super.onSizeChanged();
        // Runs after the superclass has laid out the new size, so the pending row can be scrolled
        // into view.
        scrollToItem(pendingSelection, false, true);
    }

}
