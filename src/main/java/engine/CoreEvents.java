package engine;

/**
 * Codes sent with browser message 106 besides the zoom codes in app.storage.AppConstants.
 * ModelBrowser.updateZoomControls shows the zoom controls only for AppConstants.sLayoutFlag, so
 * this code hides them after a back or forward step.
 */
public final class CoreEvents {
    public static final int HISTORY_NAVIGATION = 2;
}
