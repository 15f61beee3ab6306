/*
 * Tests how AdLauncher handles a shortcut tap, and how AdHelper.fetchNotice turns server notices
 * into stored shortcut ads and launcher install broadcasts. The tap outcome depends on stored
 * state: an unknown id removes the shortcut, an installed package is launched, a finished download
 * is installed, and other ads either ask for confirmation or start downloading at once. host()
 * clears the shortcut and download tables, because the library database outlives a single test.
 * callbacks counts how often the launcher ran the completion Runnable.
 */
package com.melnefen.newad.core;

import static com.melnefen.newad.core.TestSupport.await;
import static com.melnefen.newad.core.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.DownloadAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.example.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest {

  /**
   * JUnit creates a new instance for each test, so the counter starts at 0 every time.
   */
  private final AtomicInteger callbacks = new AtomicInteger();
  private final Runnable callback = callbacks::incrementAndGet;

  private static List<Intent> broadcasts(Application app, String action) {
    List<Intent> found = new ArrayList<Intent>();
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (action.equals(intent.getAction())) {
        found.add(intent);
      }
    }
    return found;
  }

  private static List<Intent> installs(Application app) {
    // Filters for the launcher's install-shortcut action. Removals are read through broadcasts
    // with the uninstall action.
    return broadcasts(app, "com.android.launcher.action.INSTALL_SHORTCUT");
  }

  /**
   * Sets the shortcut activity and download service the launcher targets, then empties the tables
   * so that fetched ads count as new.
   */
  private static Application host() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdController.getPrefs(app).put("pref_key_shortcut_class", MainActivity.class.getName());
    AdController.getPrefs(app).put("pref_key_downloadservice", "com.host.Download");
    try (SQLiteDatabase db = TestSupport.database(app)) {
      db.delete("shortcut_table", null, null);
      db.delete("download_table", null, null);
    }
    return app;
  }

  /** Stores a shortcut ad as the notice answer would give it. */
  private static DownloadAd shortcut(Context context, String id, String packageName, int ask)
      throws Exception {
    // The ask value goes under "install". packname is left out when null.
    JSONObject json = new JSONObject()
        .put("id", id).put("name", "Ad " + id).put("type", "apk")
        .put("url", "http://127.0.0.1:8787/files/" + id + ".apk")
        .put("icon", "http://127.0.0.1:8787/files/ad.png")
        .put("intro", "About " + id).put("sdkcode", "8").put("install", ask).put("wifiauto", 0);
    if (packageName != null) {
      json.put("packname", packageName);
    }
    DownloadAd ad = new DownloadAd(json);
    // insertShortcut must report that the row was stored.
    assertTrue(AdDatabase.insertShortcut(context, ad));
    return ad;
  }

  /**
   * A tap delivers only the ad id as an extra.
   */
  private static Intent tap(String id) {
    return new Intent().putExtra("id", id);
  }

  @Test
  public void newShortcutAdsAreStoredAndInstalledOnceAndATapOpensThem() throws Exception {
    Application app = host();
    // A stored id counts as registered, so fetchNotice can proceed.
    AdController.getPrefs(app).put("pref_key_id", 5L);
    AdHelper.fetchNotice(app);
    // The notice yields two shortcut ads, each announced once.
    await(() -> installs(app).size() == 2);

    Intent install = installs(app).get(0);
    assertEquals("Daily News", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    assertTrue(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
    // duplicate=false tells the launcher not to add a second copy.
    assertFalse(install.getBooleanExtra("duplicate", true));
    Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals(MainActivity.class.getName(), shortcut.getComponent().getClassName());
    assertEquals("n1", shortcut.getStringExtra("id"));

    // Every ad is already stored, so a second fetch must not announce again. The sleep lets the
    // background fetch finish before counting.
    AdHelper.fetchNotice(app);
    Thread.sleep(500);
    assertEquals(2, installs(app).size());

    // The tap reaches the host's activity, which opens the ad and finishes.
    Activity activity = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
    assertTrue(activity.isFinishing());
    Intent view = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://127.0.0.1:8787/files/news.html", view.getDataString());
  }

  @Test
  public void aTapWithoutAnIdFetchesOnceRegisteredOrRearmsTheAlarm() throws Exception {
    Application app = host();
    // Offline, the tap cannot fetch, so an activity alarm is set for a later retry.
    TestSupport.setNetwork(app, false, ConnectivityManager.TYPE_MOBILE);
    AdLauncher.openAdFromIntent(app, new Intent(), null);
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    assertTrue(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).isActivity());

    // Back online, the same empty tap fetches, and both shortcuts are announced.
    TestSupport.setNetwork(app, true, ConnectivityManager.TYPE_MOBILE);
    AdLauncher.openAdFromIntent(app, new Intent(), null);
    await(() -> installs(app).size() == 2);
  }

  @Test
  public void anUnknownIdRemovesItsShortcutAndRunsTheCallback() throws Exception {
    Application app = host();
    // An id with no stored ad broadcasts an uninstall carrying that id, runs the callback once and
    // opens nothing.
    AdLauncher.openAdFromIntent(app, tap("missing"), callback);
    assertEquals(1, callbacks.get());
    Intent removal = broadcasts(app, "com.android.launcher.action.UNINSTALL_SHORTCUT").get(0);
    Intent shortcut = removal.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals("missing", shortcut.getStringExtra("id"));
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void anInstalledAppIsLaunchedAndItsShortcutRemoved() throws Exception {
    Application app = host();
    // ask 0 and the package is installed, so the app is launched instead of anything being
    // downloaded.
    shortcut(app, "s-installed", "com.shortcut.installed", 0);
    TestSupport.installLaunchable(app, "com.shortcut.installed", 1);
    AdLauncher.openAdFromIntent(app, tap("s-installed"), callback);

    Intent removal = broadcasts(app, "com.android.launcher.action.UNINSTALL_SHORTCUT").get(0);
    assertEquals("Ad s-installed", removal.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent shortcut = removal.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals("s-installed", shortcut.getStringExtra("id"));
    assertEquals("com.shortcut.installed",
        shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    assertEquals(1, callbacks.get());
  }

  @Test
  public void aFinishedDownloadIsInstalled() throws Exception {
    Application app = host();
    DownloadAd ad = shortcut(app, "s-downloaded", "com.shortcut.downloaded", 1);
    File apk = new File(app.getCacheDir(), "downloaded.apk");
    // The file only has to exist. Both download counts are recorded as 10, so the row reads as
    // finished.
    try (FileOutputStream out = new FileOutputStream(apk)) {
      out.write(new byte[10]);
    }
    AdDatabase.insertDownload(app, ad);
    AdDatabase.updateDownloadState(app, ad.id, apk.getPath());
    AdDatabase.updateDownloadTimes(app, ad.id, 10, 10);

    // Even with ask set to 1, a finished download skips the dialog and opens the package installer
    // on the file.
    AdLauncher.openAdFromIntent(app, tap(ad.id), callback);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(1, callbacks.get());
  }

  @Test
  public void theAskFlagConfirmsFirstAndOtherAdsDownloadAtOnce() throws Exception {
    Application app = host();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    shortcut(app, "s-ask", "com.shortcut.ask", 1);
    // An activity context is passed so the confirmation dialog can be shown.
    AdLauncher.openAdFromIntent(activity, tap("s-ask"), callback);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("About s-ask", shadowOf(dialog).getMessage().toString());
    assertEquals(0, callbacks.get());
    // Declining runs the callback and starts no download.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, callbacks.get());
    assertNull(shadowOf(app).getNextStartedService());

    AdLauncher.openAdFromIntent(activity, tap("s-ask"), callback);
    // Accepting starts the download service with the ad and notify=true, and creates a download
    // row.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, callbacks.get());
    Intent download = shadowOf(app).getNextStartedService();
    assertEquals("com.host.Download", download.getComponent().getClassName());
    assertEquals("s-ask", ((DownloadAd) download.getSerializableExtra("ad")).id);
    assertTrue(download.getBooleanExtra("notify", false));
    assertNotNull(AdDatabase.queryDownloadById(app, "s-ask"));

    shortcut(app, "s-plain", "com.shortcut.plain", 0);
    // With ask 0 there is no dialog: a toast is shown and the service starts at once.
    AdLauncher.openAdFromIntent(activity, tap("s-plain"), callback);
    assertEquals("开始下载!", ShadowToast.getTextOfLatestToast());
    assertEquals("s-plain",
        ((DownloadAd) shadowOf(app).getNextStartedService().getSerializableExtra("ad")).id);
    assertEquals(3, callbacks.get());
  }
}
