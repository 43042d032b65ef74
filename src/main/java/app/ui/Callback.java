package app.ui;

/**
 * Single-method callback that is handed a ScrollContainer as its result.
 */
public interface Callback {
   void onResult(ScrollContainer wrapper);
}
