package com.uc.plugin;

import dalvik.system.BaseDexClassLoader;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** On the JVM a DexClassLoader reads no dex: this one reads the class files of the jar at its path. */
@Implements(BaseDexClassLoader.class)
public class ShadowJarDexClassLoader {
    private ClassLoader jar;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws Exception {
        jar = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, ShadowJarDexClassLoader.class.getClassLoader());
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jar.loadClass(name);
    }
}
