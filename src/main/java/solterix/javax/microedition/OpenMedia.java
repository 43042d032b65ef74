/*
 * Starts Android activities to open a file or URI, either through a custom player action or
 * through a generic view intent typed with a MIME string. Failures are reported both as a toast
 * and as a negative return code, and 0 means the activity was started. getMediaTypeByExtension
 * returns a row index whose position also selects the entry in mimeTypes, so its result can be
 * passed to openWithMimeIndex. The openers without a Context parameter use the static appContext
 * set through setAppContext, and they return -1 while it is null.
 */
package solterix.javax.microedition;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.uc.internation.ResourceManagerFactory;

public class OpenMedia {
    /**
     * These are the negative results of the open methods. The value -1 (typeNotFound) is also
     * returned for a null Context.
     */
    public static final int errorUnsupportedFormat = -2;
    public static final int errorActivityNotFound = -3;
    public static final int errorOpenFailed = -4;
    public static final int errorCodeMinus5 = -5;
    public static final int errorInvalidPath = -6;
    private static Context appContext = null;
    /**
     * The type codes double as indexes into mimeTypes and extensionTable, so both arrays must keep
     * the same order. typeNone (0) selects the empty MIME string, which openWithMimeType rejects.
     */
    public static final int typeNone = 0;
    public static final int typeImage = 1;
    public static final int typeAudio = 2;
    public static final int typeVideo = 3;
    public static final int typeText = 4;
    public static final int typePdf = 5;
    public static final int typeApk = 6;
    public static final int typeWord = 7;
    public static final int typeExcel = 8;
    public static final int typePowerPoint = 9;
    public static final int typeHelp = 10;
    public static final int typeFlv = 11;
    public static final int typeSwf = 12;
    public static final int typeJad = 13;
    public static final int typeJar = 14;
    public static final int typeMp3 = 15;
    public static final int typeAvi = 16;
    public static final int typeJpeg = 17;
    public static final int typePng = 18;
    public static final int typeGif = 19;
    public static final int typeZip = 20;
    public static final int typePlainText = 21;
    public static final int typeAnyMime = 22;
    public static final int typeUnknown = 0;
    public static final int typeNotFound = -1;
    public static final String[] mimeTypes = new String[]{
        "",
        "image/*",
        "audio/*",
        "video/*",
        "text/plain",
        "application/pdf",
        "application/vnd.android.package-archive",
        "application/msword",
        "application/msexcel",
        "application/mspowerpoint",
        "application/mshelp",
        "flv-application/octet-stream",
        "application/x-shockwave-flash",
        "text/vnd.sun.j2me.app-descriptor",
        "application/java-archive",
        "audio/*",
        "video/x-msvideo",
        "image/jpeg",
        "image/png",
        "image/gif",
        "application/zip",
        "text/plain",
        "*/*",
    };
    /**
     * Row i lists the lower-case extensions for type i, and the search returns the first row that
     * matches. Because "gif" also appears in the image row, it resolves to typeImage (1) rather
     * than typeGif (19). Row 0 is empty and is never searched.
     */
    private static final String[][] extensionTable = new String[][]{
        new String[]{}
        ,new String[]{"gif", "tif", "tiff", "bmp", "wbmp", "cod", "fif"}
        ,new String[]{"wma", "aif", "aiff", "mid", "midi", "mp2", "acc", "wav", "ram", "ra", "stream", "rpm", "au", "snd", "es", "voi"}
        ,new String[]{"wmv", "mpeg", "mpg", "mpe", "qt", "mov", "rm", "3gp", "mp4", "mkv", "rmvb", "viv", "vivo", "movie"}
        ,new String[]{"txt"}
        ,new String[]{"pdf"}
        ,new String[]{"apk"}
        ,new String[]{"doc", "docx", "dot"}
        ,new String[]{"xls", "xlsx", "xla"}
        ,new String[]{"ppt", "pptx", "pps", "pot", "ppz"}
        ,new String[]{"chm", "hlp"}
        ,new String[]{"flv"}
        ,new String[]{"swf"}
        ,new String[]{"jad"}
        ,new String[]{"jar"}
        ,new String[]{"mp3"}
        ,new String[]{"avi"}
        ,new String[]{"jpg","jpeg","jpe"}
        ,new String[]{"png"}
        ,new String[]{"gif"}
        ,new String[]{"zip", "rar"}
        ,new String[]{"htm", "html"}
        ,new String[]{"ucs"}
    };
    /**
     * The localized toast texts are looked up once, when the class is first initialized.
     */
    public static String cannotFindActivityMessage = ResourceManagerFactory.getInstance().getString("Cannot_find_activity");
    public static String unsupportedFormatMessage = ResourceManagerFactory.getInstance().getString("File_format_not_recognized");
    public static String openErrorMessage = ResourceManagerFactory.getInstance().getString("An_error_occurred_while_opening_the_file");

    public static int openWithUcPlayer(Context context,String path) {
        if(context==null){return typeNotFound;}
        if(null==path||path.length()<=0) {return errorInvalidPath;}
        Intent intent=new Intent("uc.ucplayer.intent.action.OPENUCS");
        intent.putExtra("ucs", path.startsWith("/sdcard/") ? ("file://" + path) : path);
        intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast= Toast.makeText(context, cannotFindActivityMessage, Toast.LENGTH_SHORT);
            toast.show();
            return errorActivityNotFound;
        } catch (Exception e){
            Toast toast= Toast.makeText(context, openErrorMessage, Toast.LENGTH_SHORT);
            toast.show();
            return errorOpenFailed;
        }
        return typeNone;
    }

    /**
     * mimeTypeIndex must be within 0..22. A value of -1 (typeNotFound), or any other out-of-range
     * value, throws ArrayIndexOutOfBoundsException before anything is launched.
     */
    public static int openWithMimeIndex(Context context, String path, int mimeTypeIndex) {
        return openWithMimeType(context, path, mimeTypes[mimeTypeIndex]);
    }

    /**
     * The checks run in the order context, path, MIME type, so a null context never shows a toast.
     * A null or empty MIME type shows the unsupported-format toast and returns -2. Unlike
     * openWithUcPlayer, this method accepts an empty path.
     */
    public static int openWithMimeType(Context context, String path, String mimeType) {
        if(context==null){return typeNotFound;}
        if(null==path) {return errorInvalidPath;}
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(mimeType==null||mimeType.equals(mimeTypes[typeNone])){
            Toast toast= Toast.makeText(context, unsupportedFormatMessage, Toast.LENGTH_SHORT);
            toast.show();
            return errorUnsupportedFormat;
        }
        // Only paths starting with /sdcard/ become file URIs, and any other string, such as an
        // http URL, is parsed as given.
        intent.setDataAndType(path.startsWith("/sdcard/") ?
                              Uri.parse("file://" + path):
                              Uri.parse(path), mimeType);
        intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast= Toast.makeText(context, cannotFindActivityMessage, Toast.LENGTH_SHORT);
            toast.show();
            return errorActivityNotFound;
        } catch (Exception e){
            Toast toast= Toast.makeText(context, openErrorMessage, Toast.LENGTH_SHORT);
            toast.show();
            return errorOpenFailed;
        }
        return typeNone;
    }

    /**
     * Takes at most four characters after the last dot, cuts them at a '?' so that a query string
     * is dropped, and lower-cases the result. For example, "Clip.MP3?x=1" gives "MP3?", then
     * "mp3", which matches row 15. A null path, or a path with no dot, returns 0.
     */
    public static int getMediaTypeByExtension(String path) {
        if(path==null)return typeUnknown;
        int start = path.lastIndexOf('.');
        if(start == -1) return typeUnknown;// not found
        ++start;
        int endLimit = start+4;
        // The loop shrinks endLimit until it does not pass the string end, which makes endLimit =
        // min(start + 4, length). For "a.mp3", start is 2 and the length is 5, so endLimit is 5.
        for(int end=path.length();end<endLimit;--endLimit){}
        String ext=path.substring(start,endLimit);
        // The cut happens only when index is greater than 0, so a '?' right after the dot stays in
        // place: "a.?x" yields "?x", which matches no row.
        int index=ext.indexOf('?');
        if(index>0) ext=ext.substring(0,index);
        ext=ext.toLowerCase();
        String[] extensions;
        for(int i=1; i<extensionTable.length; ++i){
            extensions = extensionTable[i];
            for(int j=0; j<extensions.length; j++){
                if(ext.equals(extensions[j])) return i;
            }
        }
        return typeUnknown;
    }

    /**
     * Uses the shared appContext and returns -1 when it is not set.
     */
    public static int openWithDefaultContext(String path,int mimeTypeIndex){
        return openWithMimeType(appContext, path, mimeTypes[mimeTypeIndex]);
    }

    public static int openWithDefaultMime(String path,String mimeType){
        return openWithMimeType(appContext, path, mimeType);
    }

    public static void clearAppContext(){
        appContext=null;
    }

    /**
     * Stores the context used by every opener without a Context parameter until clearAppContext
     * sets it back to null.
     */
    public static void setAppContext(Context context){
        appContext=context;
    }

    public static int openAudio(String path){
        return openWithMimeType(appContext, path, mimeTypes[typeAudio]);
    }

    public static int openVideo(String path){
        return openWithMimeType(appContext, path, mimeTypes[typeVideo]);
    }

    public static int openImage(String path){
        return openWithMimeType(appContext, path, mimeTypes[typeImage]);
    }

    public static int openText(String path){
        return openWithMimeType(appContext, path, mimeTypes[typeText]);
    }

    public static int openApk(String path){
        return openWithMimeType(appContext, path, mimeTypes[typeApk]);
    }

}
