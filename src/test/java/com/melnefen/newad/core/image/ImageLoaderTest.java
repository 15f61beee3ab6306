/*
 * Tests ImageLoader, reached through getInstance, against a local HTTP server on port 8787 that
 * serves /files/ad.png. A first load puts an AsyncDrawable in the view at once. When the download
 * ends, the view shows a TransitionDrawable, and the bytes sit in the cache directory under the
 * hex of the URL's hashCode. A later load of that URL hands the view the same drawable from
 * memory. Mode 3 leaves no memory entry, and a load superseded on the same view never reaches its
 * callback.
 */
package com.melnefen.newad.core.image;

import static com.melnefen.newad.core.TestSupport.await;
import static com.melnefen.newad.core.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

  /**
   * Callbacks may run on loader threads, so a copy-on-write list keeps these appends from the test
   * thread safe.
   */
  private final List<Object> loaded = new CopyOnWriteArrayList<Object>();
  private final LoadCallback callback = (data, drawable) -> loaded.add(data);

  /** The stand-in's image under an address no earlier load has used. */
  private static String freshUrl() {
    return "http://127.0.0.1:8787/files/ad.png?v=" + System.nanoTime();
  }

  @Test
  public void anImageIsDownloadedOnceIntoTheDiskCacheThenServedFromMemory() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    ImageLoader loader = ImageLoader.getInstance(app);
    String url = freshUrl();
    ImageView first = new ImageView(app);
    loader.loadImage("first", url, first, callback);
    // The view still holds the placeholder when loadImage returns, so the download runs
    // asynchronously.
    assertTrue(first.getDrawable() instanceof AsyncDrawable);
    await(() -> loaded.contains("first"));
    // Layer 1 of the transition is the loaded image.
    Drawable image = ((TransitionDrawable) first.getDrawable()).getDrawable(1);
    assertTrue(image instanceof CountingBitmapDrawable);

    // Reads the private context field so the test checks the cache directory the loader really
    // writes to.
    Field field = ImageLoader.class.getDeclaredField("context");
    field.setAccessible(true);
    File cacheDir = ((Context) field.get(loader)).getCacheDir();
    assertTrue(new File(cacheDir, Integer.toHexString(url.hashCode())).length() > 0);

    ImageView second = new ImageView(app);
    ImageLoader.getInstance(app).loadImage("second", url, second, callback);
    // The very same drawable instance is set synchronously, with no transition, and the callback
    // still runs: "second" follows "first".
    assertSame(image, second.getDrawable());
    assertEquals("[first, second]", loaded.toString());
  }

  @Test
  public void modeThreeIsNotCachedAndAStaleLoadNeverReachesItsView() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    ImageLoader loader = ImageLoader.getInstance(app);
    String uncached = freshUrl();
    ImageView view = new ImageView(app);
    loader.loadImageWithSize("uncached", uncached, view, 3, callback);
    await(() -> loaded.contains("uncached"));
    assertNull(loader.imageCache.get(uncached));

    loader.loadImage("stale", freshUrl(), view, callback);
    loader.loadImage("current", freshUrl(), view, callback);
    await(() -> loaded.contains("current"));
    // Waits, then drains the main looper, so a late result for the superseded load would have been
    // delivered before the list is checked.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("[uncached, current]", loaded.toString());
  }
}
