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

    public static final String TEMP_PREFIX = "unknow_file_";
    
    public static String replaceExtension(String str)
    {
        String str1 = generateTempTag();
        String str2 = getExtension(str, '.');
        if(str2 != null && str2.length() >= 1)
        {
            String s = str2.toLowerCase();
            if(s.equals(".jad") || s.equals(".jar"))
            {
                String s1 = "_" + str2.substring(1, str2.length());
                str1 = str.substring(0, str.indexOf(str2)) + s1;
            }
        }
        return str1;
    }

    public static final String randomNameWithExtension(String s)
    {
        return "name_" + generateTempTag() + getExtension(s, '.');
    }

    public static FileHandle fromPath(String s) throws ConnectionException
    {
        return openFile(s, 3);
    }

    public static String getExtension(String s, char c)
    {
        String s1;
        if(s == null)
        {
            s1 = "unknow";
        } else
        {
            s1 = s;
            int i = s1.lastIndexOf(c);
            if(i > 0 && i < s1.length())
                try
                {
                    s1 = s1.substring(i, s1.length());
                }
                catch(Exception e)
                {
                    s1 = s;
                }
            // cut at the last character that is not a letter or digit
            int end = 0;
            for(int k = 0; k < s1.length(); k++)
            {
                char ch = s1.charAt(k);
                if((ch < '0' || ch > '9') && (ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z'))
                    end = k;
            }

            if(end > 0)
                s1 = s1.substring(0, end);


        }
        return s1;
    }


    public static String resolveUniqueName(String dir, String name, boolean createFile, boolean renameIfExists, Object extra)
    {
        int num = 0;
        String s1 = name;
        boolean retry = true;
        boolean exists = false;
        String baseName = name;
        FileHandle mFileHandle = null;
        do
        {
            try
            {
                mFileHandle = fromPath(dir);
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
                        for(int i = 1; ; i++)
                        {
                            mFileHandle = null;
                            s1 = insertBeforeExtension(baseName, "[" + i + "]");
                            mFileHandle = fromPath(dir + s1);
                            if(!mFileHandle.exists())
                                break;
                            mFileHandle.close();
                        }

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
                num++;
                if(num > 3){
                	retry = false;
                }
                if(num < 3)
                {
                	baseName = randomNameWithExtension(baseName);
                    s1 = baseName;
                } else
                {
                    baseName = replaceExtension(baseName);
                    s1 = baseName;
                }
            }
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
        if(exists)
            throw uncheckedThrow(new Exception("exist"));
        return s1;
    }

    //从枚举器中提取数据
    public static String[] toArray(Enumeration enumeration)
    {
        Vector vector = new Vector();
        String as[] = null;
        while(enumeration.hasMoreElements()) 
            vector.addElement(enumeration.nextElement());
        as = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }



    //处理文件打开
    public static FileHandle openFile(String s, int i)
        throws 
        ConnectionException
    {
        FileHandle mFileHandle;
        String s1 = null;
        if(s != null)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("file://");
            if(!s.startsWith("/"))
                sb.append('/');
            sb.append(s);
            s1 = sb.toString();

        }
        switch(BrowserController.activeIndex)
        {
        default:
            mFileHandle = null;
            break;

        case 0:
            mFileHandle = s1 != null ? (FileHandle)new FileConnectionWrapper(s1, i) : (FileHandle)new FileConnectionWrapper();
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
        FileHandle mFileHandle = openFile(null, -1);
        if(mFileHandle != null)
            as = mFileHandle.listNames();
        return as;
    }

    public abstract void create() throws IOException;

    //在给定的名字分解名字
    public static String resolveName(String url, String s1)
    {
        return resolveUniqueName(url, s1, true, false, null);
    }

    public abstract OutputStream openOutputStream();

    //插入后缀之前在文件名最后
    public static final String insertBeforeExtension(String s, String s1)
    {
    	String s2;
        if(s.indexOf('.') == -1)
        {
            s2 = s + s1;
        } else
        {
            s2 = s + s1;
            for(int i = s.length() - 1; i >= 0; i--)
            {
                if(s.charAt(i) == '.')
                {
                    s2 = s.substring(0, i) + s1 + s.substring(i, s.length());
                    break;
                }
            }
        }
        return s2;
    }

    public abstract InputStream openInputStream();

    abstract void createDirectory(String s)
        throws IOException;

    public abstract boolean exists();

    abstract void setAttribute(String s, int i)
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
        throw (T) thrown;
    }

}
