package app.ui;

import com.uc.widget.ScrollableListView;

/**
 * Single-method callback that is handed a ScrollableListView as its result.
 */
public interface Callback {
   void onResult(ScrollableListView wrapper);
}
