/*
 * Runnable posted to the loader's handler that shows a loaded bitmap in the request's view,
 * cropped to a rounded rectangle.
 */
package com.syranix.free.signup.image;

import android.graphics.Bitmap;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;

//Task for the UI thread
class DisplayTask implements Runnable
{
  final ImageLoader loader;
  Bitmap bitmap;
  ImageRequest request;
 
  public DisplayTask(ImageLoader il, Bitmap b, ImageRequest p) 
  {
      loader=il;
      bitmap=b;
      request=p;
  }
 
  public void run()
  {
      // The view may be rebound while this task waits in the queue, so reuse is checked again; a
      // null bitmap leaves the placeholder.
      if(!loader.isViewReused(request) && bitmap!=null)
          request.view.setImageBitmap(DisplayUtils.cropToShape(bitmap, ShapeType.ROUNDED_RECTANGLE));
  }
}
