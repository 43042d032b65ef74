package com.uc.jcore;

import solterix.javax.microedition.io.ConnectionNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class ZFileBase {
	
    /**
     * unknown file perfix, used to generate unknown file name 
     */
    public static final String UNKNOWN_FILE_PERFIX = "unknow_file_";

    public abstract void create() throws IOException;

    public abstract boolean isDirectory();

    public abstract InputStream openInputStream() throws FileNotFoundException;

    public abstract void close();

    abstract long getSize();

    public abstract OutputStream openOutputStream();
    
    public abstract void delete() throws IOException;
    
    public abstract void flush() throws IOException;

    /**
     * ZFileMoto ignores the size argument.
     */
    abstract OutputStream openOutputStream(long size) throws FileNotFoundException;

    /**
     * Both subclasses keep the connection opened here, and every instance method except the
     * listing ones in ZFileMoto goes through it.
     */
    abstract void connect(String url, int mode) throws ConnectionNotFoundException;
    
    abstract boolean exists();

    abstract boolean canRead();

    abstract boolean isHidden();

    abstract boolean canWrite();
    
    abstract long lastModified();

    abstract void deleteFile(String url) throws IOException;

    abstract long availableSize();

    abstract String[] listFiles(String filter,boolean includeHidden);

    abstract String[] listEntries();

    abstract String[] listRootsInstance();

    abstract boolean isNotConnected();


    /**
     * Drains the enumeration once, in order, then copies into an array of exactly that size; an
     * empty enumeration gives a zero-length array, and copyInto throws ArrayStoreException if an
     * element is not a String.
     */
    public static String[] toStringArray(Enumeration enumeration) {
        Vector vector = new Vector();
        while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
        }
        String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    /**
     * Overwrite on, download off, no caller. A file or directory already at path plus name
     * therefore makes this throw "exist".
     */
    public static String resolveFileName(String path, String originName) {
        return resolveUniqueFile(path, originName, true,false,null);
    }
    
    /**
     * Path and name are joined by plain concatenation, so path needs its trailing separator. With
     * downLoad set, an existing name becomes the first free "name[n].ext"; without it, a clash
     * throws a plain Exception "exist" through sneakyThrow, though nothing is declared. Any
     * exception in a pass counts as a retry with a new name, and a still-connected handle is
     * stored in a UCDownloadInfoItem caller's file field instead of being closed.
     */
    public static String resolveUniqueFile(String path,
    		String filename, boolean overwriteIfExist,boolean downLoad,Object caller){
        ZFileBase zFileBase = null;
        int retryCount = 0;
        String currentName = filename;
        boolean alreadyExists = false;
        String resultName = filename;
        while (true) {
            boolean finished;
            String nextName;
            try {
                zFileBase = openFile(path);
                // A path that is not a readable directory is flushed here. It does not stop
                // the lookup.
                if (zFileBase != null && (!zFileBase.isDirectory() || !zFileBase.canRead())) {
                    zFileBase.flush();
                }
                if (zFileBase != null) {
                    zFileBase.close();
                }
                // A null handle here, as when WebCanvas.fileType is not 0, skips the existence
                // check, so the current name comes back unchanged.
                zFileBase = openFile(path + currentName);
                if (zFileBase != null && zFileBase.exists()) {
                    if (downLoad) {
                        // look for the first free "name[n].ext"
                        int index = 1;
                        // Probes name[1], name[2] and so on until one does not exist, for
                        // example "a.txt" becomes "a[1].txt".
                        while (true) {
                            zFileBase = null;
                            resultName = insertBeforeExtension(currentName, "[" + index + "]");
                            index++;
                            zFileBase = openFile(path + resultName);
                            if (!zFileBase.exists()) {
                                break;
                            }
                            zFileBase.close();
                        }
                        if (overwriteIfExist) {
                            zFileBase.delete();
                        }
                    } else {
                        // Without download mode a clash is not renamed; this flag makes the end of
                        // the pass throw.
                        alreadyExists = true;
                    }
                }
                finished = true;
                nextName = resultName;
            } catch (Exception e) {
                // Retries 1 and 2 use generateName, e.g. "a.txt" becomes
                // "name_unknow_file_[5].txt"; retries 3 and 4 use backupName, and the fourth sets
                // finished, so that name is returned without being checked.
                retryCount++;
                finished = retryCount > 3;
                if (retryCount < 3) {
                    currentName = generateName(currentName);
                } else {
                    currentName = backupName(currentName);
                }
                nextName = currentName;
            }
            // Runs after both success and failure: a connected handle is either handed over to a
            // UCDownloadInfoItem caller, which then owns it, or closed here; errors while closing
            // are ignored.
            try {
                if (zFileBase != null && !zFileBase.isNotConnected()) {
                    if (caller instanceof UCDownloadInfoItem) {
                        ((UCDownloadInfoItem) caller).file = zFileBase;
                    } else {
                        zFileBase.close();
                        zFileBase = null;
                    }
                }
            } catch (Exception e) {
                zFileBase = null;
            }
            // alreadyExists wins over finished, so a clash throws even on a pass that finished.
            if (alreadyExists || finished) {
                if (alreadyExists) {
                    throw sneakyThrow(new Exception("exist"));
                }
                return nextName;
            }
            resultName = nextName;
        }
    }

    /**
     * Inserts before the last dot, so "a.b.txt" with "[1]" gives "a.b[1].txt"; a name without a
     * dot gets newStr appended, "readme" becoming "readme[1]".
     */
    public static final String insertBeforeExtension(final String fileName, final String newStr) {
        if(fileName.indexOf('.') != -1){
            for (int i = fileName.length() - 1; i >= 0; i--) {
                if (fileName.charAt(i) == '.') {
                    return fileName.substring(0, i) + newStr + fileName.substring(i, fileName.length());
                }
            }
            return fileName + newStr;
        }
        else{
            return fileName + newStr;
        }
    }

    /**
     * Keeps only what getExtension returns, so a dotless "readme" gives
     * "name_unknow_file_[5]readme".
     */
    public static final String generateName(String fileName) {
        return "name_" + randomPrefix() + getExtension(fileName, '.');
    }

    /**
     * For .jad or .jar names in any case, the extension becomes a suffix: "app.jar" gives
     * "app_jar". Any other name is replaced by randomPrefix alone, dropping its extension.
     */
    public static String backupName(String fileName) {
        String prefix = randomPrefix();
        String extension = getExtension(fileName,'.');
        String version ;
        if (null != extension && extension.length() >= 1 ) {
            if(extension.toLowerCase().equals(".jad") || extension.toLowerCase().equals(".jar")){
                version = "_"+extension.substring(1, extension.length());
                fileName = fileName.substring(0,fileName.indexOf(extension));
                return fileName+version;
            }
        }
        return prefix;
    }

    public static final String randomPrefix() {
        // The clock's low byte is signed (-128..127); adding 255 and taking the remainder by 255
        // maps it into 0..254, e.g. low byte 5 gives 5 and 0xFF (-1) gives 254. Calls in the same
        // millisecond repeat the prefix.
        return UNKNOWN_FILE_PERFIX + "[" + (255 + ((byte) System.currentTimeMillis())) % 255 + "]";
    }

    public static ZFileBase openFile(String url) throws ConnectionNotFoundException {
        return openFileConnection(url, 3);
    }
    
    public static ZFileBase openFileConnection(String urlPath,int mode) throws ConnectionNotFoundException{
        String url;
        StringBuffer sb = new StringBuffer();
        if (urlPath != null) {
            sb.append("file://");
            if (!urlPath.startsWith("/")) {
                sb.append('/');
            }
            sb.append(urlPath);
            url = sb.toString();
        } else {
            url = urlPath;
        }

        ZFileBase zFileBase;
        switch (WebCanvas.fileType) {
            case 0:
                if (url != null) {
                    zFileBase = new ZFileJSR75(url, mode);
                } else {
                    zFileBase = new ZFileJSR75();
                }
                break;
            case 1:
                zFileBase = null;
                break;
            case 2:
                zFileBase = null;
                break;
            default:
                zFileBase = null;
                break;
        }
        return zFileBase;
    }
    
    /**
     * Takes the text from the last beginToken, or the whole name when the token is absent or first
     * ("readme", ".profile"), then cuts at the last character that is not an ASCII letter or digit
     * unless it is first: "a.tar?x" gives ".tar", ".txt" stays ".txt". A null name gives "unknow".
     */
    public static String getExtension(final String fileName,final char beginToken) {
        if (null == fileName) {return "unknow";}
        int pos = fileName.lastIndexOf(beginToken);
        String extension;
        if (pos > 0 && pos < fileName.length()) {
            try{
                extension = fileName.substring(pos, fileName.length());
            }catch(Exception e){
                extension = fileName;
            }
        } else {
            extension = fileName;
        }
        int subPos=0;
        for(int i=0;i<extension.length();i++){
            if(!((extension.charAt(i)>='0'&&extension.charAt(i)<='9')
            ||(extension.charAt(i)>='A'&&extension.charAt(i)<='Z')
            ||(extension.charAt(i)>='a'&&extension.charAt(i)<='z'))){
                subPos=i;
            }
        }
        if(subPos>0){
            extension = extension.substring(0, subPos);
        }
        return extension;
    }
    
    public static String[] listRoots() throws ConnectionNotFoundException {
        // A null path opens no connection, so the mode is unused; the result is null when
        // WebCanvas.fileType is not 0.
        ZFileBase zFileBase = openFileConnection(null, -1);
        if (zFileBase != null) {
            return zFileBase.listRootsInstance();
        }
        return null;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and does nothing at run time; the RuntimeException return type
        // only lets callers write "throw sneakyThrow(...)", and the method never returns normally.
        throw (T) thrown;
    }
}
