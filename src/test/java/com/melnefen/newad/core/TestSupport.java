/*
 * Helpers shared by the tests. They start one AdServer for the whole JVM, set the shadow network
 * state, poll the main looper until a condition holds, register fake launchable packages, and open
 * the library's database through reflection. online() combines the server and network steps, and
 * most tests start with it.
 */
package com.melnefen.newad.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import com.melnefen.newad.core.database.AdDatabase;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared by the tests: the ad server stand-in, the network, waits and the library's database. */
public final class TestSupport {

  /**
   * Static, so every test class and test in the JVM shares the one server.
   */
  private static AdServer server;

  /** The stand-in on the port of base_url, started once for the whole run. */
  public static synchronized AdServer server() throws Exception {
    if (server == null) {
      // Serves the files under stubs/adserver on port 8787.
      server = new AdServer(8787, new File("stubs/adserver"));
      server.start();
    }
    return server;
  }

  /** The application with the stand-in running and a connected network of the given type. */
  public static Application online(int type) throws Exception {
    server();
    Application app = RuntimeEnvironment.getApplication();
    setNetwork(app, true, type);
    return app;
  }

  /**
   * Replaces the shadow's active network info, so connectivity checks in the library see the given
   * state and type.
   */
  public static void setNetwork(Context context, boolean connected, int type) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        type, 0, true,
        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    shadowOf(manager).setActiveNetworkInfo(info);
  }

  /** Runs the main looper until the condition holds, for ten seconds at most. */
  public static void await(Callable<Boolean> condition) throws Exception {
    // Idles the main looper between checks, and sleeps 20 ms so background threads can make
    // progress. The test fails after ten seconds.
    long deadline = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      Thread.sleep(20);
    }
    fail("condition not met in time");
  }

  /** Makes the package installed at the version, with a launcher activity. */
  public static void installLaunchable(Context context, String packageName, int versionCode) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionCode = versionCode;
    // Registers the package and then an activity with a MAIN/LAUNCHER filter, so that
    // launch-intent lookups for the package find it.
    shadowOf(context.getPackageManager()).installPackage(info);
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
  }

  /** The library's own database, which lives as long as the test JVM. */
  public static SQLiteDatabase database(Context context) throws Exception {
    // A query runs first, so that the static helper read by reflection has been created.
    AdDatabase.queryTypes(context);
    Field field = AdDatabase.class.getDeclaredField("helper");
    field.setAccessible(true);
    // Callers close the returned handle with try-with-resources.
    return ((SQLiteOpenHelper) field.get(null)).getWritableDatabase();
  }
}
