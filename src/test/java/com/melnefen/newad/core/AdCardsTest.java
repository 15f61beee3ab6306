package com.melnefen.newad.core;

import static com.melnefen.newad.core.TestSupport.await;
import static com.melnefen.newad.core.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.image.AsyncDrawable;
import com.melnefen.newad.core.model.ImageAd;
import com.melnefen.newad.core.support.AdHelper;
import com.melnefen.newad.core.support.PrefsStore;
import com.melnefen.newad.core.view.AdView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdCardsTest {

  private static void setTopApp(Context context, String packageName) {
    RunningTaskInfo task = new RunningTaskInfo();
    task.topActivity = new ComponentName(packageName, "Top");
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
        .setTasks(Collections.singletonList(task));
  }

  private static long cardDelay() {
    assertTrue(AdController.handler.hasMessages(598));
    return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
        - SystemClock.uptimeMillis();
  }

  private static boolean loaded(ImageView view) {
    return view.getDrawable() != null && !(view.getDrawable() instanceof AsyncDrawable);
  }

  /** The banner ads h1 (url) and h2 (apk) of the stand-in, fetched and cached by the library. */
  private static ArrayList bannerAds(Application app) {
    AdDatabase.deletePicAds(app);
    AdHelper.fetchHengfuAndCache(app, 2);
    return AdDatabase.queryPicAds(app, 3);
  }

  /** Shows the cards and runs the main looper only until the dialog has shown the card. */
  private static AdView showCards(Activity activity, ArrayList ads, Runnable callback) {
    AdController.showAdCards(activity, true, callback, ads);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    AdView card =
        (AdView) dialog.getWindow().getDecorView().findViewWithTag(ads.get(0)).getParent();
    for (int i = 0; i < 20 && card.getVisibility() != View.VISIBLE; i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    return card;
  }

  @Test
  public void cardModeShowsTheAdsInAFullScreenDialogClosedOnlyFromTheCard() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdServer server = TestSupport.server();
    setTopApp(app, app.getPackageName());
    ArrayList ads = bannerAds(app);
    assertEquals(2, ads.size());
    int h1Shows = server.shows("h1");
    int h2Shows = server.shows("h2");
    final AtomicInteger callbacks = new AtomicInteger();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    final AdView card = showCards(activity, ads, callbacks::incrementAndGet);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertFalse(shadowOf(dialog).isCancelable());
    assertNotNull(card.getAnimation());
    assertEquals(3, card.getChildCount());
    // Loaded from the stand-in, or from the memory cache when an earlier test loaded them.
    await(() -> loaded((ImageView) card.getChildAt(0)) && loaded((ImageView) card.getChildAt(1)));
    await(() -> server.shows("h1") == h1Shows + 1 && server.shows("h2") == h2Shows + 1);

    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
    Button close = (Button) card.getChildAt(2);
    assertEquals("关闭", close.getText().toString());
    close.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertEquals(1, callbacks.get());
    assertNull(((ImageView) card.getChildAt(0)).getDrawable());
  }

  @Test
  public void aTapOnACardOpensItsUrlOrStartsItsDownload() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdController.getPrefs(app).put("pref_key_downloadservice", "com.host.Download");
    setTopApp(app, app.getPackageName());
    ArrayList ads = bannerAds(app);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ImageAd url = (ImageAd) ads.get(0);
    ImageAd apk = (ImageAd) ads.get(1);
    assertEquals("url", url.appType);

    showCards(activity, ads, null).findViewWithTag(url).performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    Intent view = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(url.url, view.getDataString());

    showCards(activity, ads, null).findViewWithTag(apk).performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    Intent download = shadowOf(app).getNextStartedService();
    assertEquals("com.host.Download", download.getComponent().getClassName());
    assertEquals(apk.id, ((ImageAd) download.getSerializableExtra("ad")).id);
    assertNotNull(AdDatabase.queryDownloadById(app, apk.id));
  }

  @Test
  public void scheduleCardWaitsPerTheRules() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    AdController.handler.removeMessages(598);
    AdController.scheduleCard(app);
    assertFalse(AdController.handler.hasMessages(598));

    prefs.put("pref_key_carddelayed", 10);
    prefs.put("pref_key_showcointime", 600L);
    prefs.put("pref_key_run_time", 500L);
    AdController.scheduleCard(app);
    assertEquals(115000L, cardDelay());

    prefs.put("pref_key_run_time", 600L);
    AdController.scheduleCard(app);
    assertEquals(15000L, cardDelay());

    AdController.setLastShowCardTime(app, System.currentTimeMillis() - 590000L);
    AdController.scheduleCard(app);
    assertEquals(15000L, cardDelay());

    AdController.setLastShowCardTime(app, System.currentTimeMillis() - 60000L);
    AdController.scheduleCard(app);
    assertEquals(540000L, cardDelay(), 50);
    AdController.handler.removeMessages(598);
  }

  @Test
  public void cardMessageSendsCachedAdsOrFreshlyFetchedOnesToTheMainService() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdController.getPrefs(app).put("pref_key_mainservice", "com.host.MainService");
    setTopApp(app, app.getPackageName());
    AdDatabase.deletePicAds(app);
    ImageAd cached = new ImageAd();
    cached.id = "cached";
    cached.appType = "url";
    ArrayList<ImageAd> ads = new ArrayList<ImageAd>();
    ads.add(cached);
    AdDatabase.insertPicAds(app, ads);

    ArrayList[] sent = new ArrayList[2];
    for (int round = 0; round < 2; round++) {
      AdController.handler.sendMessage(AdController.handler.obtainMessage(598, app));
      await(() -> shadowOf(app).peekNextStartedService() != null);
      Intent intent = shadowOf(app).getNextStartedService();
      assertEquals(2, intent.getIntExtra("cmd", 0));
      sent[round] = (ArrayList) intent.getSerializableExtra("list");
      AdDatabase.deletePicAds(app);
    }
    assertEquals(1, sent[0].size());
    assertEquals("cached", ((ImageAd) sent[0].get(0)).id);
    assertEquals(2, sent[1].size());
    assertTrue(AdController.getLastShowCardTime(app) > 0);
  }

  @Test
  public void showAdCardsWithoutAdsOrOutOfFrontRearmsFinishesOrStops() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    final AtomicInteger callbacks = new AtomicInteger();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdController.handler.removeMessages(598);

    // Another app on top: pending cards are cancelled and the activity finishes.
    setTopApp(app, "com.other.app");
    AdController.handler.sendEmptyMessageDelayed(598, 60000);
    AdController.showAdCards(activity, false, callbacks::incrementAndGet, new ArrayList());
    assertFalse(AdController.handler.hasMessages(598));
    assertTrue(activity.isFinishing());
    assertEquals(0, callbacks.get());

    setTopApp(app, app.getPackageName());
    prefs.put("pref_key_carddelayed", 5);
    AdController.showAdCards(app, false, callbacks::incrementAndGet, null);
    assertEquals(300000L, cardDelay());
    AdController.handler.removeMessages(598);

    AdController.showAdCards(app, true, callbacks::incrementAndGet, new ArrayList());
    assertFalse(AdController.handler.hasMessages(598));

    prefs.put("pref_key_carddelayed", 0);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdController.showAdCards(activity, false, callbacks::incrementAndGet, new ArrayList());
    assertTrue(activity.isFinishing());
    assertEquals(3, callbacks.get());

    // Ads outside card mode with no main service stored are dropped.
    ArrayList ads = new ArrayList();
    ads.add(new ImageAd());
    AdController.showAdCards(app, false, null, ads);
    assertNull(shadowOf(app).getNextStartedService());
  }
}
