/*
 * Exercises AdDatabase's static API against the Robolectric application. The first test puts one
 * row into each table, reads it back through the matching query, and opens the database directly
 * to check that URL columns hold base64 text rather than the plain URL. The other tests cover
 * three things: notify counts raised from two threads, case lists filtered by installed packages
 * and downloads, and picture ads filtered at query time. Tests that count rows clear their table
 * first, so rows left by an earlier insert cannot change the expected lists.
 */
package com.melnefen.newad.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.melnefen.newad.core.TestSupport;
import com.melnefen.newad.core.model.AdSetting;
import com.melnefen.newad.core.model.AppAd;
import com.melnefen.newad.core.model.DownloadAd;
import com.melnefen.newad.core.model.FeedAd;
import com.melnefen.newad.core.model.ImageAd;
import com.melnefen.newad.core.model.PopupAd;
import com.melnefen.newad.core.support.StringUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDatabaseTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Fails the test through the assertion when the query finds no row, instead of returning null;
   * otherwise it returns column 0 of the first row, and the cursor is closed on both paths.
   */
  private static String stored(SQLiteDatabase db, String sql, String... args) {
    try (Cursor cursor = db.rawQuery(sql, args)) {
      assertTrue(cursor.moveToFirst());
      return cursor.getString(0);
    }
  }

  /**
   * Gives the text a URL column is expected to hold: the URL's UTF-8 bytes passed through
   * StringUtil.base64Encode.
   */
  private static String encoded(String url) {
    return StringUtil.base64Encode(url.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Fills only the fields the case and download queries filter or sort on; every other field keeps
   * its default.
   */
  private static PopupAd popup(String id, String packageName, int priority, int sdk, int version) {
    PopupAd ad = new PopupAd();
    ad.id = id;
    ad.packageName = packageName;
    ad.priority = priority;
    ad.sdkCode = sdk;
    ad.versionCode = version;
    return ad;
  }

  /**
   * Keeps list order, so the ordering assertions can compare the ids as one string such as "[a,
   * b]".
   */
  private static List<String> ids(List<? extends com.melnefen.newad.core.model.BaseAd> ads) {
    List<String> ids = new ArrayList<String>();
    for (com.melnefen.newad.core.model.BaseAd ad : ads) {
      ids.add(ad.id);
    }
    return ids;
  }

  @Test
  public void everyTableRoundTripsItsModelWithUrlsStoredEncoded() throws Exception {
    PopupAd popup = popup("rt-case", "com.rt.case", 4, 8, 3);
    popup.iconUrl = "http://h/icon.png";
    popup.url = "http://h/案例.apk";
    popup.name = "Case";
    popup.size = "Size";
    popup.intro = "Intro";
    popup.description = "Description";
    popup.md5 = "Md5";
    popup.ifBanner = 1;
    popup.coins = 20;
    popup.recommend = 6;
    popup.dailyCoins = 7;
    ArrayList<PopupAd> cases = new ArrayList<PopupAd>();
    cases.add(popup);
    // The first insert adds one row, and inserting the same id again adds none: duplicate ids are
    // skipped rather than replaced.
    assertEquals(1, AdDatabase.insertCases(app, cases));
    assertEquals(0, AdDatabase.insertCases(app, cases));
    PopupAd readCase = AdDatabase.queryCase(app, "com.rt.case");
    // The expected tail follows the read order: versionCode 3, sdkCode 8, ifBanner 1, coins 20,
    // recommend 6, priority 4, dailyCoins 7. The URL's non-ASCII characters must come back
    // unchanged after being stored encoded.
    assertEquals(
        ids(cases).toString() + popup.iconUrl + popup.url + "Case|Size|Intro|Description|Md5"
            + "|3|8|1|20|6|4|7",
        "[" + readCase.id + "]" + readCase.iconUrl + readCase.url + readCase.name + "|"
            + readCase.size + "|" + readCase.intro + "|" + readCase.description + "|"
            + readCase.md5 + "|" + readCase.versionCode + "|" + readCase.sdkCode + "|"
            + readCase.ifBanner + "|" + readCase.coins + "|" + readCase.recommend + "|"
            + readCase.priority + "|" + readCase.dailyCoins);

    FeedAd feed = new FeedAd();
    feed.id = "rt-feed";
    feed.appType = "url";
    feed.iconUrl = "http://h/feed.png";
    feed.url = "http://h/feed";
    feed.name = "Feed";
    feed.intro = "Intro";
    feed.md5 = "Md5";
    feed.ourself = 2;
    feed.cancelable = 3;
    feed.versionCode = 4;
    feed.sdkCode = 5;
    feed.showTimes = 6;
    feed.wifiAutoDownload = true;
    assertTrue(AdDatabase.insertNotify(app, feed) > 0);
    // Each call raises showTimes by one for a matching id; a null id matches no row and reports 0.
    assertEquals(1, AdDatabase.increaseNotifyCount(app, "rt-feed"));
    assertEquals(0, AdDatabase.increaseNotifyCount(app, null));
    FeedAd readFeed = AdDatabase.queryNotify(app, "rt-feed");
    // showTimes reads 7, the stored 6 plus the one increase. type reads 3 although this feed never
    // set it.
    assertEquals("url http://h/feed.png http://h/feed Feed Intro Md5 2 3 4 5 7 true 3",
        readFeed.appType + " " + readFeed.iconUrl + " " + readFeed.url + " " + readFeed.name
            + " " + readFeed.intro + " " + readFeed.md5 + " " + readFeed.ourself + " "
            + readFeed.cancelable + " " + readFeed.versionCode + " " + readFeed.sdkCode + " "
            + readFeed.showTimes + " " + readFeed.wifiAutoDownload + " " + readFeed.type);

    // Clears the table first so that queryPicAds(app, 5).get(0) can only be this ad.
    AdDatabase.deletePicAds(app);
    // The JSON keys map to fields: packname to packageName, image to iconUrl, image_tan to
    // tanImageUrl. The second argument, 2, comes back as type.
    ImageAd image = new ImageAd(new JSONObject("{id:'rt-pic',name:'Pic',type:'url',"
        + "image:'http://h/pic.png',url:'http://h/pic',intro:'Intro',packname:'com.rt.pic',"
        + "sdkcode:'8',image_tan:'http://h/tan.png',sizebytes:99}"), 2);
    ArrayList<ImageAd> images = new ArrayList<ImageAd>();
    images.add(image);
    AdDatabase.insertPicAds(app, images);
    ImageAd readImage = AdDatabase.queryPicAds(app, 5).get(0);
    assertEquals("rt-pic Pic url http://h/pic.png http://h/pic Intro com.rt.pic 8 http://h/tan.png 99 2",
        readImage.id + " " + readImage.name + " " + readImage.appType + " " + readImage.iconUrl
            + " " + readImage.url + " " + readImage.intro + " " + readImage.packageName + " "
            + readImage.sdkCode + " " + readImage.tanImageUrl + " " + readImage.sizeBytes + " "
            + readImage.type);

    // No packname key is given, so packageName reads back null. install:1 and wifiauto:1 read back
    // as true for ask, autoStart and wifiAutoDownload.
    DownloadAd shortcut = new DownloadAd(new JSONObject("{id:'rt-short',name:'Short',type:'apk',"
        + "url:'http://h/short.apk',icon:'http://h/short.png',intro:'Intro',sdkcode:'8',"
        + "install:1,wifiauto:1}"));
    assertTrue(AdDatabase.insertShortcut(app, shortcut));
    // A second insert with the same id returns false, so the stored row is not replaced.
    assertFalse(AdDatabase.insertShortcut(app, shortcut));
    DownloadAd readShortcut = AdDatabase.queryShortcut(app, "rt-short");
    assertEquals("Short apk http://h/short.apk http://h/short.png null Intro 8 true true true 6",
        readShortcut.name + " " + readShortcut.appType + " " + readShortcut.url + " "
            + readShortcut.iconUrl + " " + readShortcut.packageName + " " + readShortcut.intro
            + " " + readShortcut.sdkCode + " " + readShortcut.ask + " "
            + readShortcut.autoStart + " " + readShortcut.wifiAutoDownload + " "
            + readShortcut.type);
    assertTrue(AdDatabase.queryShortcutMap(app).containsKey("rt-short"));

    assertTrue(AdDatabase.insertDownload(app, popup) > 0);
    // A duplicate id gives -1 here, unlike insertCases, which reports a count of 0.
    assertEquals(-1, AdDatabase.insertDownload(app, popup));
    assertEquals(1, AdDatabase.updateDownloadState(app, "rt-case", "/no/such/file"));
    // The readback shows the third argument landing in totalBytes (10) and the fourth in
    // downloadedBytes (4).
    assertEquals(1, AdDatabase.updateDownloadTimes(app, "rt-case", 10, 4));
    AppAd download = AdDatabase.queryDownloadByPackage(app, "com.rt.case", 5);
    assertEquals("rt-case http://h/案例.apk 4 /no/such/file 4 10 false 0",
        download.id + " " + download.url + " " + download.priority + " " + download.filePath + " "
            + download.downloadedBytes + " " + download.totalBytes + " " + download.downloaded
            + " " + download.status);
    // The same package with 6 instead of 5 gives null, so the second argument takes part in the
    // match.
    assertNull(AdDatabase.queryDownloadByPackage(app, "com.rt.case", 6));
    assertTrue(AdDatabase.queryDownloadMap(app).containsKey("rt-case"));

    // Reads the raw columns so the comparison is with the encoded text, not the decoded value the
    // query methods return.
    try (SQLiteDatabase db = TestSupport.database(app)) {
      assertEquals(encoded(popup.url), stored(db, "select url from case_table where aid = ?", "rt-case"));
      assertEquals(encoded(feed.iconUrl), stored(db, "select image from notify_table where aid = ?", "rt-feed"));
      assertEquals(encoded(image.tanImageUrl), stored(db, "select image_tan from pic_ad_table where aid = ?", "rt-pic"));
      assertEquals(encoded(shortcut.url), stored(db, "select url from shortcut_table where aid = ?", "rt-short"));
      assertEquals(encoded(popup.url), stored(db, "select url from download_table where aid = ?", "rt-case"));
    }

    // Deletes by package name, yet the row is gone when looked up by its id afterwards.
    assertEquals(1, AdDatabase.deleteDownload(app, "com.rt.case"));
    assertNull(AdDatabase.queryDownloadById(app, "rt-case"));
    // Exactly one row is left, because the table was cleared before rt-pic went in.
    assertEquals(1, AdDatabase.deletePicAds(app));

    // Three settings come back with no insert in this test: code -1 first and "游戏" as the third
    // text.
    List<AdSetting> types = AdDatabase.queryTypes(app);
    assertEquals(3, types.size());
    assertEquals(-1, types.get(0).code);
    assertEquals("游戏", types.get(2).text);

    AdDatabase.saveRecord(app, 11L);
    AdDatabase.saveRecord(app, 22L);
    try (SQLiteDatabase db = TestSupport.database(app)) {
      // Two saves leave one row holding the later time, 22, so each save replaces the earlier
      // record.
      assertEquals("1 22", stored(db, "select count(*) || ' ' || max(time) from record_table"));
    }

    // A package with no row reads 0. Right after insertPoint it reads 3. After updatePointTime it
    // reads the current time in milliseconds, hence the check against before.
    assertEquals(0, AdDatabase.queryPoint(app, "com.rt.point"));
    assertTrue(AdDatabase.insertPoint(app, "com.rt.point") > 0);
    assertEquals(3, AdDatabase.queryPoint(app, "com.rt.point"));
    long before = System.currentTimeMillis();
    assertEquals(1, AdDatabase.updatePointTime(app, "com.rt.point"));
    assertTrue(AdDatabase.queryPoint(app, "com.rt.point") >= before);
    // An unknown package updates no row and does not insert one.
    assertEquals(0, AdDatabase.updatePointTime(app, "com.rt.none"));
  }

  @Test
  public void notifyCountsFromTwoThreadsAreAllKept() throws Exception {
    FeedAd feed = new FeedAd();
    feed.id = "count-feed";
    assertTrue(AdDatabase.insertNotify(app, feed) > 0);
    // Each thread does 50 increases, 100 in all; the total holds only if no increment is lost
    // between two threads that write at once.
    Runnable increase = () -> {
      for (int i = 0; i < 50; i++) {
        AdDatabase.increaseNotifyCount(app, "count-feed");
      }
    };
    Thread other = new Thread(increase);
    other.start();
    increase.run();
    other.join();
    assertEquals(100, AdDatabase.queryNotify(app, "count-feed").showTimes);
  }

  @Test
  public void caseListsKeepWhatCanBeInstalledOrUpdatedSortedByPriority() throws Exception {
    // Starts with no case rows, so the lists below hold only the five added here.
    AdDatabase.clearCases(app);
    // Installs three packages at version 5. c-old offers version 6, c-same and c-loading offer 5,
    // and c-new is not installed.
    TestSupport.installLaunchable(app, "com.case.old", 5);
    TestSupport.installLaunchable(app, "com.case.same", 5);
    TestSupport.installLaunchable(app, "com.case.loading", 5);
    ArrayList<PopupAd> cases = new ArrayList<PopupAd>();
    cases.add(popup("c-new", "com.case.new", 1, 8, 1));
    cases.add(popup("c-sdk", "com.case.sdk", 9, 99, 1));
    cases.add(popup("c-old", "com.case.old", 3, 8, 6));
    cases.add(popup("c-same", "com.case.same", 8, 8, 5));
    cases.add(popup("c-loading", "com.case.loading", 2, 8, 5));
    cases.get(0).ifBanner = 1;
    cases.get(1).ifBanner = 1;
    cases.get(3).ifBanner = 1;
    assertEquals(5, AdDatabase.insertCases(app, cases));
    // Only c-loading gets a download row, which is what keeps it listed although its version
    // equals the installed one.
    AdDatabase.insertDownload(app, cases.get(4));

    // c-sdk drops out for its sdk code 99, and c-same because the same version is installed. The
    // rest come sorted by descending priority: 3, 2, 1.
    assertEquals("[c-old, c-loading, c-new]", ids(AdDatabase.queryCaseList(app, -1)).toString());
    // Only c-old is left, the one kept case whose priority is 3.
    assertEquals("[c-old]", ids(AdDatabase.queryCaseList(app, 3)).toString());
    assertEquals("[c-old, c-loading, c-new]",
        ids(AdDatabase.queryCaseListFiltered(app, true)).toString());
    // With false, c-old drops out; it is the one kept case that updates an installed package.
    assertEquals("[c-loading, c-new]", ids(AdDatabase.queryCaseListFiltered(app, false)).toString());
    // c-new, c-sdk and c-same have ifBanner set, but only c-new also passes the installed and sdk
    // checks.
    assertEquals("[c-new]", ids(AdDatabase.queryCasesToShow(app)).toString());

    // Removes all five rows, c-sdk and c-same included, so filtering happens in the queries, not
    // when cases are inserted.
    assertEquals(5, AdDatabase.clearCases(app));
    assertEquals(1, AdDatabase.deleteDownload(app, "com.case.loading"));
  }

  @Test
  public void pictureAdsSkipInstalledAppsAndNewerSdksUpToTheCount() throws Exception {
    AdDatabase.deletePicAds(app);
    TestSupport.installLaunchable(app, "com.pic.installed", 1);
    ArrayList<ImageAd> ads = new ArrayList<ImageAd>();
    String[][] rows = {
      {"p-sdk", "apk", "com.pic.sdk", "99"},
      {"p-installed", "apk", "com.pic.installed", "8"},
      {"p-url", "url", "com.pic.installed", "8"},
      {"p-apk", "apk", "com.pic.apk", "8"},
      {"p-last", "apk", "com.pic.last", "8"},
    };
    for (String[] row : rows) {
      ImageAd ad = new ImageAd();
      ad.id = row[0];
      ad.appType = row[1];
      ad.packageName = row[2];
      ad.sdkCode = row[3];
      ads.add(ad);
    }
    AdDatabase.insertPicAds(app, ads);
    // p-sdk is skipped for its sdk code 99, and p-installed because its apk package is installed.
    // p-url shares that package but is kept, being type url. The count of 2 then cuts the list off
    // before p-last.
    assertEquals("[p-url, p-apk]", ids(AdDatabase.queryPicAds(app, 2)).toString());
    assertEquals("[p-url, p-apk, p-last]", ids(AdDatabase.queryPicAds(app, 9)).toString());
    // All five rows were stored; the skips above happen only when reading.
    assertEquals(5, AdDatabase.deletePicAds(app));
  }
}
