package com.uc.browser2;

import io.connection.ConnectionException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class FileHandle
{

    /**
     * Prefix shared by every name generateTempTag builds, so all fallback names start with it.
     */
    public static final String TEMP_PREFIX = "unknow_file_";
    
    /**
     * Turns a .jad or .jar extension, in any case, into an underscore suffix: "app.JAR" gives
     * "app_JAR". Any other or missing extension yields a fresh temp tag instead. The cut is made
     * at the first occurrence of the extension text in name.
     */
    public static String replaceExtension(String name)
    {
        String result = generateTempTag();
        String extension = getExtension(name, '.');
        if(extension != null && extension.length() >= 1)
        {
            String lowerExtension = extension.toLowerCase();
            if(lowerExtension.equals(".jad") || lowerExtension.equals(".jar"))
            {
                String suffix = "_" + extension.substring(1, extension.length());
                result = name.substring(0, name.indexOf(extension)) + suffix;
            }
        }
        return result;
    }

    /**
     * Keeps the extension from getExtension, so "a.txt" becomes "name_" + temp tag + ".txt"; a
     * name without '.' has its whole trimmed text appended.
     */
    public static final String randomNameWithExtension(String name)
    {
        return "name_" + generateTempTag() + getExtension(name, '.');
    }

    /**
     * Mode 3 goes to openFile unchanged; the result is null unless activeIndex is 0.
     */
    public static FileHandle fromPath(String path) throws ConnectionException
    {
        return openFile(path, 3);
    }

    /**
     * Keeps the text from the last separator on, separator included, then trims at the last
     * non-alphanumeric character after position 0: "x.tar?y" gives ".tar?y" and then ".tar". A
     * name with no separator past index 0 is scanned whole the same way, and null yields the
     * literal "unknow".
     */
    public static String getExtension(String name, char separator)
    {
        String extension;
        if(name == null)
        {
            extension = "unknow";
        } else
        {
            extension = name;
            int i = extension.lastIndexOf(separator);
            // i > 0 leaves a name with only a leading separator, such as ".profile", whole.
            if(i > 0 && i < extension.length())
                try
                {
                    extension = extension.substring(i, extension.length());
                }
                catch(Exception e)
                {
                    extension = name;
                }
            // cut at the last character that is not a letter or digit
            int end = 0;
            for(int k = 0; k < extension.length(); k++)
            {
                char ch = extension.charAt(k);
                if((ch < '0' || ch > '9') && (ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z'))
                    end = k;
            }

            if(end > 0)
                extension = extension.substring(0, end);


        }
        return extension;
    }


    /**
     * Ensures dir exists, then returns name if dir + name is free; dir is concatenated as is, so
     * it must end with a separator. An existing file either gets a numbered variant
     * (renameIfExists) or makes the method throw Exception("exist") unchecked. Exceptions trigger
     * further passes with fallback names.
     */
    public static String resolveUniqueName(String dir, String name, boolean createFile, boolean renameIfExists, Object extra)
    {
        int num = 0;
        String uniqueName = name;
        boolean retry = true;
        boolean exists = false;
        String baseName = name;
        FileHandle mFileHandle = null;
        do
        {
            try
            {
                mFileHandle = fromPath(dir);
                // A missing path, or one that is not a directory, is passed to mkdir.
                if(mFileHandle != null && (!mFileHandle.exists() || !mFileHandle.isDirectory()))
                {
                    mFileHandle.mkdir();
                }
                if(mFileHandle != null)
                    mFileHandle.close();
                mFileHandle = null;
                mFileHandle = fromPath(dir + baseName);
                if(mFileHandle != null && mFileHandle.exists())
                {
                    if(renameIfExists)
                    {
                        mFileHandle.close();
                        // Probes name[1], name[2] and so on until one does not exist: with "a.txt"
                        // and "a[1].txt" present the result is "a[2].txt". Each existing candidate
                        // is closed before the next open.
                        for(int i = 1; ; i++)
                        {
                            mFileHandle = null;
                            uniqueName = insertBeforeExtension(baseName, "[" + i + "]");
                            mFileHandle = fromPath(dir + uniqueName);
                            if(!mFileHandle.exists())
                                break;
                            mFileHandle.close();
                        }

                        // The loop leaves mFileHandle on the free candidate, so create acts on the
                        // name that is returned.
                        if(createFile)
                            mFileHandle.create();
                    } else
                    {
                        exists = true;
                    }
                }
                retry = false;
            }
            catch(Exception e)
            {
                retry = true;
                // Failures 1 and 2 switch to a random name that keeps the extension, and failure 3
                // switches to replaceExtension's form. The fourth failure renames once more with
                // replaceExtension and ends the loop, returning that name.
                num++;
                if(num > 3){
                	retry = false;
                }
                if(num < 3)
                {
                	baseName = randomNameWithExtension(baseName);
                    uniqueName = baseName;
                } else
                {
                    baseName = replaceExtension(baseName);
                    uniqueName = baseName;
                }
            }
            // Whatever handle the pass ended with is deleted and then closed; if either call
            // throws, the reference is simply dropped.
            if(mFileHandle != null)
            {
                try
                {
                    mFileHandle.delete();
                    mFileHandle.close();
                }
                catch(Exception e)
                {
                    mFileHandle = null;
                }
            }
        } while(!exists && retry);
        // uncheckedThrow lets this checked Exception leave a method that declares no throws
        // clause.
        if(exists)
            throw uncheckedThrow(new Exception("exist"));
        return uniqueName;
    }

    //从枚举器中提取数据
    public static String[] toArray(Enumeration enumeration)
    {
        // Every element must be a String, or copyInto raises ArrayStoreException; an empty
        // enumeration gives a zero-length array.
        Vector vector = new Vector();
        String as[] = null;
        while(enumeration.hasMoreElements()) 
            vector.addElement(enumeration.nextElement());
        as = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }



    //处理文件打开
    public static FileHandle openFile(String path, int mode)
        throws 
        ConnectionException
    {
        FileHandle mFileHandle;
        String url = null;
        // A null path leaves url null, which selects the backend's no-argument constructor;
        // listRootDirectories relies on that.
        if(path != null)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("file://");
            if(!path.startsWith("/"))
                sb.append('/');
            sb.append(path);
            url = sb.toString();

        }
        // Only index 0 produces a handle; every other value returns null.
        switch(BrowserController.activeIndex)
        {
        default:
            mFileHandle = null;
            break;

        case 0:
            mFileHandle = url != null ? new FileConnectionWrapper(url, mode) : new FileConnectionWrapper();
            break;

        case 1:
            mFileHandle = null;
            break;

        case 2:
            mFileHandle = null;
            break;
        }
        return mFileHandle;
    }

    public static final String generateTempTag()
    {
        // Casting the clock to byte gives -128..127, and adding 255 then taking % 255 maps that to
        // 0..254. Byte -1 gives 254, and byte 10 gives 265 % 255 = 10.
        int tempid = (byte)(int)System.currentTimeMillis() + 255;
        tempid = tempid % 255;
        return TEMP_PREFIX + "[" + tempid + "]";
    }

    public abstract void close();

    public abstract void flush()
        throws IOException;

    //静态列出根路径
    public static String[] listRootDirectories()
        throws ConnectionException
    {
        String as[] = null;
        // A null path with mode -1 opens the backend without a URL; the method returns null when
        // no handle is produced.
        FileHandle mFileHandle = openFile(null, -1);
        if(mFileHandle != null)
            as = mFileHandle.listNames();
        return as;
    }

    public abstract void create() throws IOException;

    //在给定的名字分解名字
    public static String resolveName(String dir, String name)
    {
        // renameIfExists is false, so an existing file makes this throw rather than pick a
        // numbered name.
        return resolveUniqueName(dir, name, true, false, null);
    }

    public abstract OutputStream openOutputStream();

    //插入后缀之前在文件名最后
    public static final String insertBeforeExtension(String name, String insert)
    {
    	String result;
        // Inserts before the last '.': "a.b.txt" with "[1]" gives "a.b[1].txt"; without a dot the
        // text is appended.
        if(name.indexOf('.') == -1)
        {
            result = name + insert;
        } else
        {
            result = name + insert;
            for(int i = name.length() - 1; i >= 0; i--)
            {
                if(name.charAt(i) == '.')
                {
                    result = name.substring(0, i) + insert + name.substring(i, name.length());
                    break;
                }
            }
        }
        return result;
    }

    public abstract InputStream openInputStream();

    abstract void rename(String newName)
        throws IOException;

    public abstract boolean exists();

    abstract void open(String url, int mode)
        throws ConnectionException;

    abstract boolean delete();

    abstract long getSize();

    public abstract void mkdir()
        throws IOException;

    abstract String[] listNames();

    abstract boolean isDirectory();

    abstract long getFreeSpace();

    abstract String[] listFiltered(String s, boolean flag);

    abstract OutputStream openOutputStreamAt(long l)
        throws FileNotFoundException;

    abstract boolean isHidden();

    abstract boolean canRead();

    abstract long lastModified();

    abstract boolean canWrite();

    abstract String[] list();

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException uncheckedThrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException and the cast is erased, so the
        // original checked exception propagates unchanged. The RuntimeException return type lets
        // callers write throw.
        throw (T) thrown;
    }

}
