/*
 * Picks a directory for downloaded images: a "LifeView" folder on mounted external storage, or
 * else the app cache directory. Each url maps to a file there named by the decimal form of its
 * hashCode.
 */
package com.syranix.free.signup.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
    private File cacheDir;
 
    public DiskCache(Context context)
    {
        // Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LifeView");
        else
            cacheDir=context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File fileFor(String url)
    {
        String filename=String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
}
