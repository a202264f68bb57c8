/*
 * Checks the three sources ImageLoader draws a picture from. First it downloads on its executor
 * and fills the view, then the same url is served at once from the memory cache, and a url that
 * cannot be fetched still gives a picture when a disk cache file exists for it.
 */
package com.syranix.free.signup.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.syranix.free.AppTestRunner;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ImageLoaderTest {
    /**
     * shutdown lets queued downloads finish, and awaitTermination waits up to 30 seconds for them.
     * Idling then runs the view updates they posted. The executor cannot take new work afterwards,
     * so a later call on this loader works only without it, as the memory hit below does.
     */
    private static void finish(ImageLoader loader) throws InterruptedException {
        loader.executor.shutdown();
        loader.executor.awaitTermination(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureComesFromTheWebThenFromMemoryThenFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The url asks for a 600x300 picture.
        String url = "https://graph.facebook.com/12345/picture?width=600&height=300";
        ImageLoader loader = new ImageLoader(context);
        ImageView view = new ImageView(context);
        loader.displayImage(url, view);
        finish(loader);

        // halved while both halves stay at least 70 pixels: 600x300 is read as 150x75
        Bitmap kept = loader.memoryCache.get(url);
        assertEquals(150, kept.getWidth());
        assertEquals(75, kept.getHeight());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        ImageView other = new ImageView(context);
        loader.displayImage(url, other);
        assertTrue("shown at once from memory", other.getDrawable() instanceof BitmapDrawable);

        // a host that cannot be reached: only a disk copy gives a picture
        String offline = "https://unreachable.invalid/picture";
        ImageLoader fresh = new ImageLoader(context);
        // 70 is the size passed to loadBitmap. With no network and no disk file, the result is
        // null.
        assertNull(fresh.loadBitmap(offline, 70));
        // fileFor gives each url its own cache file. Copying the first loader's file under the
        // offline url's name makes the disk the only source, and the same call then returns a
        // bitmap.
        Files.copy(loader.diskCache.fileFor(url).toPath(), fresh.diskCache.fileFor(offline).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertNotNull(fresh.loadBitmap(offline, 70));
    }
}
