/*
 * Pool task that loads one request's bitmap at size 70, caches it and posts a DisplayTask,
 * skipping work once the view wants another url.
 */
package com.syranix.free.signup.image;

import android.graphics.Bitmap;

//Task for the queue
class LoadTask implements Runnable
{    final ImageLoader loader;

    ImageRequest request;
 
    LoadTask(ImageLoader imageLoader, ImageRequest photoToLoad)
    {
        this.loader=imageLoader;
        request=photoToLoad;
    }
 
    public void run() {
        try
        {
            // Checked before the download to avoid fetching for a view that was already rebound,
            // and again afterwards because the load can take long.
            if(loader.isViewReused(request))
                return;

            Bitmap bmp = loader.loadBitmap(request.url, 70);


            loader.memoryCache.put(request.url, bmp);

            if(loader.isViewReused(request))
                return;

            DisplayTask bd = new DisplayTask(loader, bmp, request);
            loader.handler.post(bd); //post UI

        }
 
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
 
}
