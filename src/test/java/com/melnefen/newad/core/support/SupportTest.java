package com.melnefen.newad.core.support;

import static com.melnefen.newad.core.TestSupport.await;
import static com.melnefen.newad.core.TestSupport.online;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.melnefen.newad.core.TestSupport;
import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.ImageAd;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

  /** Answers each request with its method, query and body, or 500 under /fail. */
  private static HttpServer echoServer() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = new byte[4096];
      int length = Math.max(0, exchange.getRequestBody().read(body));
      byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
          + " " + new String(body, 0, length, StandardCharsets.UTF_8)).getBytes("UTF-8");
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200,
          answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    return server;
  }

  private static class Answers extends ResponseHandler {
    final List<String> results = new CopyOnWriteArrayList<String>();
    final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

    @Override
    protected void onResult(String result) {
      results.add(result);
      threads.add(Thread.currentThread());
    }
  }

  private static List<String> ids(List ads) {
    List<String> ids = new ArrayList<String>();
    for (Object ad : ads) {
      ids.add(((ImageAd) ad).id);
    }
    return ids;
  }

  @Test
  public void announceAdsWithAPopupImageReachTheCallbackAndAreSavedWhenAsked() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdDatabase.deletePicAds(app);
    ArrayList<ImageAd> stale = new ArrayList<ImageAd>();
    stale.add(new ImageAd());
    stale.get(0).id = "stale";
    stale.get(0).appType = "url";
    AdDatabase.insertPicAds(app, stale);
    List<List<String>> answers = new ArrayList<List<String>>();

    AdHelper.fetchAnnounce(app, items -> answers.add(ids(items)), true, true);
    assertEquals("[[a1]]", answers.toString());
    List<ImageAd> saved = AdDatabase.queryPicAds(app, 9);
    assertEquals("[a1]", ids(saved).toString());
    assertEquals(1, saved.get(0).type);

    AdDatabase.deletePicAds(app);
    AdHelper.fetchAnnounce(app, items -> answers.add(ids(items)), false, true);
    assertEquals("[[a1], [a1]]", answers.toString());
    assertTrue(AdDatabase.queryPicAds(app, 9).isEmpty());
    new AdCandidateCollector(app, 1, new ArrayList()).onResult("[{id:'x',name:'',type:'url',"
        + "image:'',url:'',intro:'',sdkcode:'new',image_tan:'t'}]");
  }

  @Test
  public void requestsSendQueriesAndFormsAndAnswerErrorsAsWords() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    HttpServer server = echoServer();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    try {
      Bundle params = new Bundle();
      params.putString("name", "x&y");
      Answers answers = new Answers();
      new ApiRequest(app, params, url + "get", 0, true).execute(answers);
      new ApiRequest(app, params, url + "post", 1, true).execute(answers);
      new ApiRequest(app, params, url + "fail", 0, true).execute(answers);
      new ApiRequest(app, null, "http://127.0.0.1:1/", 0, true).execute(answers);
      assertEquals(Collections.nCopies(4, Thread.currentThread()), answers.threads);
      assertEquals("[GET name=x&y , POST null name=x%26y, error, error]",
          answers.results.toString());

      new ApiRequest(app, params, url + "pool", 0, false).execute(answers);
      await(() -> answers.results.size() == 5);
      assertTrue(answers.threads.get(4) != Thread.currentThread());

      TestSupport.setNetwork(app, false, ConnectivityManager.TYPE_WIFI);
      new ApiRequest(app, params, url + "get", 0, true).execute(answers);
      assertEquals(ApiRequest.NETWORK_UNAVAILABLE, answers.results.get(5));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void bannerAdsOnAFastNetworkAreTheFirstEligibleElseUrlsAndTheSmallestApp()
      throws Exception {
    Application app = online(ConnectivityManager.TYPE_WIFI);
    TestSupport.installLaunchable(app, "com.filter.installed", 1);
    StringBuilder ads = new StringBuilder("[");
    String[][] rows = {{"sdk", "apk", "99", "1"}, {"installed", "apk", "8", "1"},
        {"big", "apk", "8", "900"}, {"url", "url", "8", "0"}, {"small", "apk", "8", "300"},
        {"url2", "url", "8", "0"}};
    for (String[] row : rows) {
      ads.append(ads.length() > 1 ? "," : "").append(String.format("{id:'%s',name:'',type:'%s',image:'',url:'',intro:'',"
          + "packname:'com.filter.%1$s',sdkcode:'%s',image_tan:'',sizebytes:%s}",
          row[0], row[1], row[2], row[3]));
    }
    ArrayList fast = new ArrayList();
    new AdCandidateFilter(app, 2, fast).onResult(ads + "]");
    assertEquals("[big]", ids(fast).toString());

    TestSupport.setNetwork(app, true, ConnectivityManager.TYPE_MOBILE);
    ArrayList slow = new ArrayList();
    new AdCandidateFilter(app, 2, slow).onResult(ads + "]");
    assertEquals("[url, url2, small]", ids(slow).toString());
    assertEquals(2, ((ImageAd) slow.get(0)).type);

    ArrayList broken = new ArrayList();
    new AdCandidateFilter(app, 2, broken).onResult(ads + ",{id:'no-sdkcode'}]");
    assertEquals("[url, url2]", ids(broken).toString());
  }

  @Test
  public void downloadsReportProgressAndRemoveTheFileOnFailure() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    List<String> events = new CopyOnWriteArrayList<String>();
    AdListener listener = new AdListener() {
      @Override public void onStart() { events.add("start"); }
      @Override public void onUpdate(Object... args) { events.add("update " + args[0] + "/" + args[1]); }
      @Override public void onFinish() { events.add("finish"); }
      @Override public boolean onEvent(Object... args) {
        events.add(args[0] + " " + (args[1] instanceof Exception));
        return true;
      }
    };
    File png = new File("stubs/adserver/ad.png");
    File target = new File(app.getCacheDir(), "downloads/ad.png");
    RequestExecutor.execute("http://127.0.0.1:8787/files/ad.png", target.getPath(), listener);
    await(() -> events.contains("finish"));
    assertEquals("[start, update " + png.length() + "/" + png.length() + ", finish]",
        events.toString());
    assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(target.toPath()));

    events.clear();
    RequestExecutor.execute("http://127.0.0.1:8787/files/missing.png", target.getPath(), listener);
    await(() -> events.size() == 2);
    assertEquals("[start, error true]", events.toString());
    assertFalse(target.exists());
  }

  @Test
  public void downloadNotificationIsPostedUpdatedQuietlyAndCancelled() {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    DownloadNotification notification = new DownloadNotification(app, 42, "Star Racer",
        "0%", null, null, false, Notification.DEFAULT_SOUND);
    notification.show();
    Notification posted = shadowOf(manager).getNotification(42);
    assertEquals("Star Racer", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("0%", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(Notification.DEFAULT_SOUND, posted.defaults & Notification.DEFAULT_SOUND);
    assertEquals(Notification.FLAG_AUTO_CANCEL,
        posted.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
    new DownloadNotification(app, 43, "Star Racer", "0%", null, null, true, 0).show();
    assertEquals(Notification.FLAG_ONGOING_EVENT, shadowOf(manager).getNotification(43).flags
        & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));

    notification.updateText("50%");
    posted = shadowOf(manager).getNotification(42);
    assertEquals(0, posted.defaults);
    View shown = posted.contentView.apply(app, new FrameLayout(app));
    int textId = Resources.getSystem().getIdentifier("text", "id", "android");
    assertEquals("50%", ((TextView) shown.findViewById(textId)).getText().toString());

    notification.cancel();
    assertNull(shadowOf(manager).getNotification(42));
  }

  @Test
  public void cardAnimationsSlideTurnScaleAndFadeForTwoSeconds() {
    View view = new View(RuntimeEnvironment.getApplication());
    Class[] kinds = {TranslateAnimation.class, Rotate3dAnimation.class, ScaleAnimation.class,
        AlphaAnimation.class, AlphaAnimation.class};
    for (int type = 0; type < kinds.length; type++) {
      AnimationSet set = AnimationFactory.createAnimation(view, type);
      Animation animation = set.getAnimations().get(0);
      assertEquals(kinds[type], animation.getClass());
      assertEquals(2000, animation.getDuration());
      assertFalse(animation.getFillAfter());
    }
  }

  @Test
  public void prefsStoreReadsBackEveryType() {
    Application app = RuntimeEnvironment.getApplication();
    PrefsStore prefs = new PrefsStore(app, "store");
    prefs.put("int", 7);
    prefs.put("long", 8L);
    prefs.put("string", "nine");
    prefs.put("boolean", true);
    prefs.put("float", 1.5f);
    prefs.put("set", Collections.singleton("ten"));
    prefs.put("other", new Object());
    assertEquals(7, prefs.getInt("int", 0));
    assertEquals(8L, (long) prefs.getLong("long", 0L));
    assertEquals("nine", prefs.getString("string", null));
    assertTrue(prefs.getBoolean("boolean", false));
    SharedPreferences raw = app.getSharedPreferences("store", Context.MODE_PRIVATE);
    assertEquals(1.5f, raw.getFloat("float", 0f), 0f);
    assertEquals(Collections.singleton("ten"), raw.getStringSet("set", null));
    assertFalse(raw.contains("other"));
    assertEquals(-1, prefs.getInt("missing", -1));
  }

  @Test
  public void stringsAreRandomLettersAndDigitsAndStandardBase64() {
    String random = StringUtil.randomString(500);
    assertEquals(500, random.length());
    assertTrue(random.matches("[A-Za-z0-9]+"));
    assertEquals("", StringUtil.randomString(0));
    byte[] bytes = "any carnal pleasure.\u00ff\u0000".getBytes(StandardCharsets.ISO_8859_1);
    for (int length = 0; length <= bytes.length; length++) {
      byte[] part = java.util.Arrays.copyOf(bytes, length);
      assertEquals(Base64.getEncoder().encodeToString(part), StringUtil.base64Encode(part));
    }
  }
}
