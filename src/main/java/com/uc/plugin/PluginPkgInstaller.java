/*
 * Checks or unpacks a plugin package file. Both methods open the file, read one leading type byte,
 * and only for type 0x01 hand the rest of the stream to a ZipUnpacker, either to validate it or to
 * extract it into targetDir. Any other type, an empty file or any exception yields false, and the
 * stream is closed on every path. The unpacker's context comes from PluginManager.activity, not
 * PluginFactory.activity.
 */
package com.uc.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 插件安装包文件处理类
 */
public class PluginPkgInstaller {
	File sourceFile = null;
    File targetDir = null;
    
    /**
     * 构造函数  
     * @param sourceFile 安装包文件
     * @param targetDir 包解压目录
     */
    public PluginPkgInstaller(File sourceFile,File targetDir){
        this.sourceFile = sourceFile;
        this.targetDir = targetDir;
    }
    
    /**
     * 校验安装包（包头与版本）
     * 
     * @return 是否为有效安装包
     */
    public boolean isValidPackage()
    {
        //请求Reader对象

    	boolean bRet = false;
        FileInputStream fInputStream = null;
        try 
        {
            fInputStream = new FileInputStream(this.sourceFile);
            // read returns -1 for an empty file, which fails the type check and gives false.
            int type = fInputStream.read();    
            
            if(type == 0x01)
            {
            	//校验Zip包头
            	ZipUnpacker pluginPackageReader = new ZipUnpacker(fInputStream, PluginManager.activity);
            	bRet = pluginPackageReader.isValid();
            }
            
        }
        catch(Exception e) {
             bRet = false;
        }
        finally
        {
        	if (fInputStream != null)
        	{
        		try {
					// A close failure is ignored and does not change the result.
					fInputStream.close();
				} catch (IOException e) {
					// 忽略关闭异常
				}
        	}
        }
        return bRet;
    }
    
    /**
     * 安装安装包
     * 
     * @return 是否成功安装
     */
    public boolean install()
    {
        //请求Reader对象

    	boolean bRet = false;
        FileInputStream fInputStream = null;
        try 
        {
            fInputStream = new FileInputStream(this.sourceFile);
            int type = fInputStream.read();    
            
            if(type == 0x01)
            {
            	//Zip包安装
            	ZipUnpacker pluginPackageReader = new ZipUnpacker(fInputStream, PluginManager.activity);
            	// Extraction result becomes the install result; PluginLoader.installPackage
            	// returns it.
            	bRet = pluginPackageReader.extractTo(this.targetDir);
            }
            
        }
        catch(Exception e) {
             bRet = false;
        }
        finally
        {
        	if (fInputStream != null)
        	{
        		try {
					fInputStream.close();
				} catch (IOException e) {
					// 忽略关闭异常
				}
        	}
        }
        return bRet;
    }
}
