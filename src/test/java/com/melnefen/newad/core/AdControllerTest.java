/*
 * Exercises AdController's static entry points under Robolectric, with a local AdServer running
 * and a connected network from TestSupport.online. Each test checks what a call leaves behind:
 * PrefsStore keys, alarms, started services and activities, toasts, broadcasts and messages posted
 * on AdController.handler. The handler and dialogShowing are static, so tests clear message 598 or
 * reset dialogShowing before asserting, to keep earlier tests out of the result. Background work
 * is waited for with TestSupport.await, which idles the main looper until a condition holds. The
 * alarms and refreshBroadcasts helpers read Robolectric shadows.
 */
package com.melnefen.newad.core;

import static com.melnefen.newad.core.TestSupport.await;
import static com.melnefen.newad.core.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.melnefen.newad.core.database.AdDatabase;
import com.melnefen.newad.core.model.PopupAd;
import com.melnefen.newad.core.support.PrefsStore;
import com.melnefen.newad.example.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

  /**
   * Returns every alarm the shadow AlarmManager has recorded, so a size check counts all alarms
   * set during the test.
   */
  private static List<ScheduledAlarm> alarms(Context context) {
    return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
        .getScheduledAlarms();
  }

  /**
   * Counts the broadcasts with the refresh-points action across the whole test. The count is
   * cumulative: three tryRemoveAd calls in one test give 3.
   */
  private static int refreshBroadcasts(Application app) {
    int count = 0;
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if ("sampleprefs_ACTION_REFRESH_POINTS".equals(intent.getAction())) {
        count++;
      }
    }
    return count;
  }

  @Test
  public void initAndStartStoresDefaultsRegistersSetsAlarmsCachesAdsAndQueuesCards()
      throws Exception {
    final Application app = online(ConnectivityManager.TYPE_MOBILE);
    // Clears the cached picture ads, so the later count of 3 includes only ads cached during this
    // test.
    AdDatabase.deletePicAds(app);
    PrefsStore prefs = AdController.getPrefs(app);
    // Preset so the later check can expect the same 600 in pref_key_showcointime.
    prefs.put("pref_key_run_time", 600L);
    // Drops any pending 598, so the await below passes only if starting the activity posts it
    // again.
    AdController.handler.removeMessages(598);

    // Only the activity's setup runs before the assertions, so every stored default, alarm and
    // cached ad checked below must come from that lifecycle.
    final Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    await(() -> AdController.handler.hasMessages(598));

    assertEquals(MainActivity.class.getName(), prefs.getString("pref_key_shortcut_class", ""));
    assertTrue(prefs.getBoolean("pref_key_init", false));
    assertEquals(2, prefs.getInt("pref_key_admode", 0));
    assertEquals(600L, (long) prefs.getLong("pref_key_showcointime", 0L));
    // A positive id shows that registration with the server completed during setup.
    assertTrue(prefs.getLong("pref_key_id", -1L) > 0);
    List<ScheduledAlarm> alarms = alarms(app);
    // Exactly two alarms: a broadcast whose action is the package name plus ".ACTION_INFORM", and
    // an activity PendingIntent aimed at MainActivity.
    assertEquals(2, alarms.size());
    boolean inform = false;
    boolean shortcut = false;
    // Both flags are OR-ed across the alarms, so the order in which the shadow lists them does not
    // matter.
    for (ScheduledAlarm alarm : alarms) {
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      inform |= (app.getPackageName() + ".ACTION_INFORM").equals(intent.getAction());
      shortcut |= shadowOf(alarm.operation).isActivity()
          && MainActivity.class.getName().equals(intent.getComponent().getClassName());
    }
    assertTrue(inform && shortcut);
    // a1 from the announce ads (a2 has no popup image), h1 and h2 from the banner ads.
    assertEquals(3, AdDatabase.queryPicAds(app, 10).size());

    // Empty names keep the stored ones; stored defaults are not loaded again.
    prefs.put("pref_key_admode", 1);
    // Cleared again, so the await at the end proves a repeated initAndStart still posts 598 after
    // init is already recorded.
    AdController.handler.removeMessages(598);
    // An empty class name and a null argument must leave the stored shortcut class alone, and
    // admode 1 must not be reset to the default 2.
    AdController.initAndStart(host, "", null);
    assertEquals(MainActivity.class.getName(), prefs.getString("pref_key_shortcut_class", ""));
    assertEquals(1, prefs.getInt("pref_key_admode", 0));
    await(() -> AdController.handler.hasMessages(598));
  }

  @Test
  public void initAndStartServiceStoresTheMainServiceAndQueuesCardsOnlyWhenCarded()
      throws Exception {
    final Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    // Preset so the test can show the last argument of initAndStartService overwrites the stored
    // main service.
    prefs.put("pref_key_mainservice", "com.host.Old");
    AdController.handler.removeMessages(598);

    // The fourth argument is false, so message 598 must not be posted.
    AdController.initAndStartService(app, "com.host.Shortcut", "com.host.Download", false, "");
    // Two alarms mark that init finished.
    await(() -> alarms(app).size() == 2);
    // A check that something did not happen cannot be awaited, so the test sleeps and then idles
    // once to let any late post land before asserting its absence.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(AdController.handler.hasMessages(598));
    assertEquals("", prefs.getString("pref_key_mainservice", null));
    assertEquals("com.host.Download", prefs.getString("pref_key_downloadservice", ""));
    assertTrue(prefs.getBoolean("pref_key_init", false));

    // Null names with true: 598 is now posted, and the main service and shortcut class keep the
    // values from the first call.
    AdController.initAndStartService(app, null, null, true, null);
    await(() -> AdController.handler.hasMessages(598));
    assertEquals("", prefs.getString("pref_key_mainservice", null));
    assertEquals("com.host.Shortcut", prefs.getString("pref_key_shortcut_class", ""));
  }

  @Test
  public void coinsMoveBothWays() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    // Starting from a zero balance, 30 then -12 leaves 18, so a negative amount subtracts.
    AdController.addCoins(app, 30);
    AdController.addCoins(app, -12);
    assertEquals(18, AdController.getCoins(app));
  }

  @Test
  public void removingBannerAdsDeductsCoinsOnlyWhenEnoughAndRefreshesEveryPath()
      throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    // The defaults are a 3-day removal and a price of 100 coins.
    assertEquals(3, AdController.getDayNumRemove(app));
    assertEquals(100, AdController.getCoinsToRemove(app));

    // 99 is one short of 100, so removal is refused and the balance, the removed flag and banner
    // visibility stay unchanged.
    AdController.addCoins(app, 99);
    AdController.tryRemoveAd(app, false, null);
    assertEquals("积分不足,去广告失败!", ShadowToast.getTextOfLatestToast());
    assertEquals(99, AdController.getCoins(app));
    assertFalse(AdController.isBannerRemoved(app));
    assertTrue(AdController.canShowBanner(app));

    // 99 + 31 = 130, and removal costs 100, which leaves 30.
    AdController.addCoins(app, 31);
    AdController.tryRemoveAd(app, false, null);
    assertEquals("去广告成功,稍候广告会自动消失!", ShadowToast.getTextOfLatestToast());
    assertEquals(30, AdController.getCoins(app));
    assertTrue(AdController.isBannerRemoved(app));
    assertFalse(AdController.canShowBanner(app));

    // Dialog mode hands off to the main service in mode 0, whatever the balance.
    prefs.put("pref_key_mainservice", "com.host.MainService");
    // A real activity is needed so the test can see it being finished.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdController.tryRemoveAd(activity, true, null);
    assertTrue(activity.isFinishing());
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals("com.host.MainService", service.getComponent().getClassName());
    assertEquals(1, service.getIntExtra("cmd", 0));
    assertEquals(0, service.getIntExtra("mode", -1));
    assertEquals(30, AdController.getCoins(app));
    // Three refresh broadcasts, one per tryRemoveAd call, including the refused one and the dialog
    // hand-off.
    assertEquals(3, refreshBroadcasts(app));
  }

  @Test
  public void removedBannerComesBackAfterTheSetDaysButNeverAtZero() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    prefs.put("pref_key_remove_banner", true);
    // Removed 3 days less one minute ago with a 3-day setting, so the banner stays hidden.
    prefs.put("pref_key_last_removed_time", System.currentTimeMillis() - 3 * 86400000L + 60000L);
    prefs.put("pref_key_daynumremove", 3);
    assertFalse(AdController.canShowBanner(app));

    // Exactly 3 × 86400000 ms ago, so the banner returns, and canShowBanner also clears the
    // removed flag.
    prefs.put("pref_key_last_removed_time", System.currentTimeMillis() - 3 * 86400000L);
    assertTrue(AdController.canShowBanner(app));
    assertFalse(AdController.isBannerRemoved(app));

    prefs.put("pref_key_remove_banner", true);
    // With a day count of 0, even a removal time of 0 keeps the banner hidden indefinitely.
    prefs.put("pref_key_daynumremove", 0);
    prefs.put("pref_key_last_removed_time", 0L);
    assertFalse(AdController.canShowBanner(app));
    assertTrue(AdController.isBannerRemoved(app));
  }

  @Test
  public void buyPromptAfterRunsChecksAtOnceAndStopsOnceBought() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    prefs.put("pref_key_mainservice", "com.host.MainService");
    // The prompt needs two runs and costs 50 coins.
    prefs.put("pref_key_showbuytimes", 2);
    prefs.put("pref_key_showbuycoin", 50);

    // Not in admode 2: nothing.
    prefs.put("pref_key_admode", 1);
    // Two increments reach the two-run threshold, so only admode decides the first outcome.
    AdController.incrementRunTimes(app);
    AdController.incrementRunTimes(app);
    AdController.scheduleBuyDialog(app);
    assertNull(shadowOf(app).getNextStartedService());

    prefs.put("pref_key_admode", 2);
    // In admode 2 with no coins, the main service is started in mode 2 and the prompt stays
    // active.
    AdController.scheduleBuyDialog(app);
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(2, service.getIntExtra("mode", -1));
    assertFalse(AdController.isBuyDialogRemoved(app));

    // 60 ≥ 50, so an activity context pays 50 (leaving 10), finishes the activity and marks the
    // prompt removed.
    AdController.addCoins(app, 60);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AdController.scheduleBuyDialog(activity);
    assertTrue(activity.isFinishing());
    assertEquals(10, AdController.getCoins(app));
    assertTrue(AdController.isBuyDialogRemoved(app));

    // Once the prompt is removed, no service is started again.
    AdController.scheduleBuyDialog(app);
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void buyPromptAfterRunTimeWaitsTheRemainingSeconds() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    PrefsStore prefs = AdController.getPrefs(app);
    // dialogShowing is static, so it is reset to keep an earlier test from suppressing the prompt.
    AdController.dialogShowing = false;
    prefs.put("pref_key_admode", 2);
    prefs.put("pref_key_mainservice", "com.host.MainService");
    prefs.put("pref_key_showbuytime", 600L);
    prefs.put("pref_key_showcointime", 600L);
    prefs.put("pref_key_showbuycoin", 50);
    // 500 + 40 = 540 s of the 600 s threshold, which leaves 60 s.
    AdController.addRunTime(app, 500);
    AdController.addRunTime(app, 40);
    assertFalse(AdController.isCoinShowTimeReached(app));

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // From an activity, the check is posted as message 568, delayed by the remaining 60 s (60000
    // ms).
    AdController.scheduleBuyDialog(activity);
    assertTrue(AdController.handler.hasMessages(568));
    // At 59999 ms the message is still pending, and one more millisecond fires it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59999));
    assertTrue(AdController.handler.hasMessages(568));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertFalse(AdController.handler.hasMessages(568));
    // With no coins the check starts the service in mode 2 and leaves the activity open.
    assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("mode", -1));
    assertFalse(activity.isFinishing());

    // Another context waits on 589; with enough coins the check deducts and stops prompts.
    AdController.dialogShowing = false;
    // 50 coins equals the price exactly, which is enough.
    AdController.addCoins(app, 50);
    AdController.scheduleBuyDialog(app);
    assertTrue(AdController.handler.hasMessages(589));
    // After the 60 s delay the check pays 50, leaving 0, and stops further prompts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertTrue(AdController.isBuyDialogRemoved(app));
    assertEquals(0, AdController.getCoins(app));

    // 540 + 60 = 600, which meets the showcointime threshold.
    AdController.addRunTime(app, 60);
    assertTrue(AdController.isCoinShowTimeReached(app));
    // A showcointime of 0 turns the check off.
    prefs.put("pref_key_showcointime", 0L);
    assertFalse(AdController.isCoinShowTimeReached(app));
    // Reset so later tests start with no dialog marked as showing.
    AdController.dialogShowing = false;
  }

  @Test
  public void openAdWallStartsTheShortcutClassInANewTask() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    AdController.getPrefs(app).put("pref_key_shortcut_class", "com.host.Wall");
    // The two flags map to the show_remove and show_coin extras. FLAG_ACTIVITY_NEW_TASK is the
    // only flag, as Android requires when starting an activity from a non-activity context.
    AdController.openAdWall(app, true, false);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals("com.host.Wall", intent.getComponent().getClassName());
    assertTrue(intent.getBooleanExtra("adwall", false));
    assertTrue(intent.getBooleanExtra("show_remove", false));
    assertFalse(intent.getBooleanExtra("show_coin", true));
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
  }

  /**
   * Stores one reward case that ties a package to a coin amount, wrapped in a list because
   * insertCases takes a batch.
   */
  private static void insertCase(Context context, String aid, String packageName, int coins) {
    PopupAd ad = new PopupAd();
    ad.id = aid;
    ad.packageName = packageName;
    ad.coins = coins;
    ArrayList<PopupAd> cases = new ArrayList<PopupAd>();
    cases.add(ad);
    AdDatabase.insertCases(context, cases);
  }

  @Test
  public void installAndDailyRewardsArePaidOncePerDay() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    String pkg = "com.reward.daily";
    insertCase(app, "reward-daily", pkg, 12);

    // The package is not installed, so no reward is paid and no point row is written.
    AdController.rewardForPackage(app, pkg);
    assertEquals(0, AdDatabase.queryPoint(app, pkg));

    TestSupport.installLaunchable(app, pkg, 1);
    // Once the package is installed and launchable, the install reward of 12 is paid once, with
    // one toast and one refresh broadcast.
    AdController.rewardForPackage(app, pkg);
    assertEquals(12, AdController.getCoins(app));
    assertEquals("安装并运行获得12个积分", ShadowToast.getTextOfLatestToast());
    assertEquals(1, refreshBroadcasts(app));
    assertTrue(AdDatabase.queryPoint(app, pkg) > 3L);

    // A second call on the same day pays nothing.
    AdController.rewardForPackage(app, pkg);
    assertEquals(12, AdController.getCoins(app));

    // Moves last_run back one day, so the next call counts as a new day.
    try (SQLiteDatabase db = TestSupport.database(app)) {
      db.execSQL("update point_table set last_run = ? where pkg = ?",
          new Object[] {System.currentTimeMillis() - 86400000L, pkg});
    }
    // The daily reward adds 2: 12 + 2 = 14.
    AdController.rewardForPackage(app, pkg);
    assertEquals(14, AdController.getCoins(app));
    assertEquals("每天运行获得2个积分", ShadowToast.getTextOfLatestToast());
    assertEquals(2, refreshBroadcasts(app));

    // A launchable package without a case gets a point row and nothing else.
    TestSupport.installLaunchable(app, "com.reward.none", 1);
    AdController.rewardForPackage(app, "com.reward.none");
    assertTrue(AdDatabase.queryPoint(app, "com.reward.none") > 3L);
    assertEquals(14, AdController.getCoins(app));
  }

  @Test
  public void aNewDayBeginsAtMidnightAcrossAYearsEndToo() {
    Calendar lastYear = Calendar.getInstance();
    // A time one year back is a past day.
    lastYear.add(Calendar.YEAR, -1);
    assertTrue(AdController.isPastDay(lastYear.getTimeInMillis()));
    // 31 December of last year is also past, which covers the change of year.
    lastYear.set(Calendar.MONTH, Calendar.DECEMBER);
    lastYear.set(Calendar.DAY_OF_MONTH, 31);
    assertTrue(AdController.isPastDay(lastYear.getTimeInMillis()));

    Calendar today = Calendar.getInstance();
    // Seconds and milliseconds are not zeroed, so this is just after midnight today, which is not
    // past. One minute earlier falls on yesterday.
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    assertFalse(AdController.isPastDay(today.getTimeInMillis()));
    today.add(Calendar.MINUTE, -1);
    assertTrue(AdController.isPastDay(today.getTimeInMillis()));
  }

  @Test
  public void getAdIdRegistersOnceAndAnswersMinusOneWithoutTheServer() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    // The first call registers. The second must return the stored id instead of registering again.
    long id = AdController.getAdId(app);
    assertTrue(id > 0);
    assertEquals(id, AdController.getAdId(app));

    // With the stored id reset to -1 and no network, registration cannot run, and -1 comes back.
    AdController.getPrefs(app).put("pref_key_id", -1L);
    TestSupport.setNetwork(app, false, ConnectivityManager.TYPE_MOBILE);
    assertEquals(-1L, AdController.getAdId(app));
  }

  @Test
  public void taskAlarmIsSetForTodayOrTomorrowOnceRegistered() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    // With no registered id, no alarm is set.
    AdController.scheduleTaskAlarm(app);
    assertTrue(alarms(app).isEmpty());

    AdController.getPrefs(app).put("pref_key_id", 7L);
    // Both calendars are taken before scheduling, so the day comparisons use the test's own today.
    Calendar today = Calendar.getInstance();
    Calendar alarm = Calendar.getInstance();
    AdController.scheduleTaskAlarm(app);
    ScheduledAlarm scheduled = shadowOf(
        (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
    assertEquals(app.getPackageName() + ".ACTION_INFORM",
        shadowOf(scheduled.operation).getSavedIntent().getAction());
    alarm.setTimeInMillis(scheduled.triggerAtTime);
    assertEquals(today.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));

    // Marking the task as done now moves the alarm to tomorrow, at a minute of 30 or later within
    // the hours 11–13 or 18–22.
    AdController.getPrefs(app).put("pref_key_task", System.currentTimeMillis());
    AdController.scheduleTaskAlarm(app);
    alarm.setTimeInMillis(alarms(app).get(0).triggerAtTime);
    today.add(Calendar.DAY_OF_YEAR, 1);
    assertEquals(today.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
    int hour = alarm.get(Calendar.HOUR_OF_DAY);
    assertTrue((hour >= 11 && hour <= 13) || (hour >= 18 && hour <= 22));
    assertTrue(alarm.get(Calendar.MINUTE) >= 30);
  }

  @Test
  public void serviceCommandsGoToTheStoredMainServiceOnly() throws Exception {
    Application app = online(ConnectivityManager.TYPE_MOBILE);
    // With no main service stored, no command starts anything.
    AdController.sendServiceCmd3(app);
    AdController.sendServiceCmd4(app);
    assertNull(shadowOf(app).getNextStartedService());

    AdController.getPrefs(app).put("pref_key_mainservice", "com.host.MainService");
    // startServiceWithMode sends command 1. The shadow returns started services in order, so the
    // expected sequence is 1, 3, 4.
    AdController.startServiceWithMode(app, 2, null);
    AdController.sendServiceCmd3(app);
    AdController.sendServiceCmd4(app);
    int[] commands = {1, 3, 4};
    for (int cmd : commands) {
      Intent intent = shadowOf(app).getNextStartedService();
      assertEquals("com.host.MainService", intent.getComponent().getClassName());
      assertEquals(cmd, intent.getIntExtra("cmd", 0));
    }
  }
}
