/*
 * Loads remote images into ImageViews off the UI thread, trying a memory cache, then a file in the
 * disk cache, then the network. displayImage records which url each view currently wants and
 * submits a LoadTask to a pool of five threads. The task fetches through loadBitmap, fills the
 * memory cache and posts a DisplayTask back through the handler. Both tasks call isViewReused
 * against the shared view-to-url map, so a view that was bound to another url in the meantime does
 * not show the older image.
 */
package com.syranix.free.signup.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	 MemoryCache memoryCache = new MemoryCache();
	    /**
	     * Weak keys let a view be collected without its entry pinning it; the synchronized wrapper
	     * is needed because the UI thread writes this map while pool threads read it.
	     */
	    private final Map imageViews = Collections.synchronizedMap(new WeakHashMap());
	    /**
	     * A Handler built with no arguments binds to the looper of the thread that constructs it,
	     * so the loader must be created on the UI thread for posted DisplayTasks to touch views.
	     */
	    Handler handler=new Handler();//handler to display images in UI thread
	    DiskCache diskCache;
	    ExecutorService executor;
	 
	    public ImageLoader(Context context){
	        diskCache = new DiskCache(context);
	        executor=Executors.newFixedThreadPool(5);
	    }

	    /**
	     * Returns null when the file does not exist yet, which is how loadBitmap tells a disk miss
	     * from a hit.
	     */
	    private Bitmap decodeSampled(File f, int maxHeight)
	    {
		try
	    {
	        final int maxSize = maxHeight;
	 
	        // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        // This first pass only reads the image dimensions into options, without allocating
	        // pixels.
	        options.inJustDecodeBounds = true;
	 
	        FileInputStream stream = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
	        stream.close();
			
	        // Width and Height of the actual Image
	        int width = options.outWidth;
	        int height = options.outHeight;
	        int sampleSize = 1;
	 
	        // Halves both sides while each half stays at least maxSize. For a 400x300 file and
	        // maxSize 70 this gives 200x150, then 100x75, then stops with sample size 4.
	        while (width / 2 >= maxSize && height / 2 >= maxSize)
	        {
	            width /= 2;
	            height /= 2;
	            sampleSize *= 2;
	        }
	        
	 
	        // Decode with the computed sample size
	        final BitmapFactory.Options options2 = new BitmapFactory.Options();
	        options2.inJustDecodeBounds = false;
	        options2.inSampleSize = sampleSize;
	        options2.inDither=true;
	        options2.inScaled=false;
	        options2.inPreferredConfig=Bitmap.Config.ARGB_8888;
	        options2.inPurgeable=true;
	        stream = new FileInputStream(f);
	        bitmap = BitmapFactory.decodeStream(stream, null, options2);
	        
	        
	        Log.d("Bitmap Width", String.valueOf(options2.outWidth));
	        Log.d("Bitmap Height", String.valueOf(options2.outHeight));
	        stream.close();
	        
	        return bitmap;
	        
	    }
	    
	    catch (FileNotFoundException e)
	    {
	        // not cached yet
	    }
	    	
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	    
	    private void submitLoad(String url, ImageView view){
	        ImageRequest p=new ImageRequest(this, url, view);
	        executor.submit(new LoadTask(this, p));
	    }


	    /**
	     * Returns a bitmap sampled against size from the disk cache if present; otherwise it
	     * downloads into the cache file and decodes that. Any failure yields null.
	     */
	    public Bitmap loadBitmap(String url, int size) {
	        File f=diskCache.fileFor(url);

	        //from SD cache
	        Bitmap b = decodeSampled(f, size);
	        
	        if(b!=null)
	            return b;
	 
	        //from web
	        try {
	            Bitmap bitmap=null;
	            URL imageUrl = new URL(url);
	            HttpURLConnection conn=(HttpURLConnection)imageUrl.openConnection();
	            File tmp=null;
	            try {
	            conn.setConnectTimeout(30000);
	            conn.setReadTimeout(30000);
	            conn.setInstanceFollowRedirects(true);
	            InputStream is=conn.getInputStream();
	            // Writing to a private temporary file, moving it onto the cache file, then decoding
	            // from it, applies the same sampling and makes the next call a disk hit.
	            try {
	                // The temp file sits in the cache directory, so renameTo moves it within one
	                // filesystem onto the final name.
	                tmp=File.createTempFile("img", null, f.getParentFile());
	                OutputStream os = new FileOutputStream(tmp);
	                try {
	                    copyStream(is, os);
	                } finally {
	                    os.close();
	                }
	            } finally {
	                is.close();
	            }
	            if(!tmp.renameTo(f))
	                throw new IOException("rename failed: " + tmp);
	            } finally {
	                // After a successful rename the temp path no longer exists, so this delete
	                // only removes a partial or unrenamed download.
	                if(tmp!=null)
	                    tmp.delete();
	                conn.disconnect();
	            }
	            bitmap = decodeSampled(f, size);
	            
	            if(bitmap!= null)
	            	return bitmap;
				} catch (Throwable e) {
					e.printStackTrace();
				    // Clearing the memory cache releases its bitmaps after memory runs out.
				    if(e instanceof OutOfMemoryError)
				        memoryCache.clear();
				}
	            return null;
	        }
	 
	    /**
	     * Copies in 1024-byte chunks until read reports end of stream, and leaves both streams
	     * open for the caller to close.
	     */
	    public void copyStream(InputStream is, OutputStream os) throws IOException
	    {
	            byte[] bytes=new byte[1024];
	            while(true)
	            {
	                int count=is.read(bytes, 0, 1024);
	                if(count==-1)
	                    break;
	                os.write(bytes, 0, count);
	            }
	    }




	    public void displayImage(String url, ImageView imageView) {
	        // Recorded before any lookup, so tasks still running for an earlier url on this view
	        // see the change and drop their result.
	        imageViews.put(imageView, url);
	        Bitmap bitmap = memoryCache.get(url);

	        if(bitmap!=null)
	            imageView.setImageBitmap(DisplayUtils.cropToShape(bitmap, ShapeType.ROUNDED_RECTANGLE));
	        else{
	        	submitLoad(url, imageView);
	        	// A white drawable fills the view until the DisplayTask arrives.
	        	imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
	        }
	    }


	    // True when the view has since been bound to another url (or none)
	    boolean isViewReused(ImageRequest photoToLoad){
	        // A missing entry counts as reused, so nothing is drawn for an unregistered view.
	        String tag = (String)imageViews.get(photoToLoad.view);
	        return tag == null || !tag.equals(photoToLoad.url);
	    }


	}
