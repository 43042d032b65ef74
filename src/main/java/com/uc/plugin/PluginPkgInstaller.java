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
     * 解压安装包
     * 
     * @return 是否成功解压
     */
    public boolean unpack()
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
            	//Zip包解压
            	PluginPackageReader pluginPackageReader = new PluginPackageReader(fInputStream);
            	bRet = pluginPackageReader.unpack();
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
            	PluginPackageReader pluginPackageReader = new PluginPackageReader(fInputStream);
            	bRet = pluginPackageReader.install(this.targetDir);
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
