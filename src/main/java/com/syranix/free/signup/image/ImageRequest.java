package com.syranix.free.signup.image;

import android.widget.ImageView;

// A pending image load for a view
class ImageRequest {
	final ImageLoader loader;
    public String url;
    public ImageView view;
 
    public ImageRequest(ImageLoader ic, String url, ImageView imageView)
    {
        // url and view are matched against the loader's map to detect reuse.
        this.loader = ic; this.url = url; view = imageView;
    }
}
