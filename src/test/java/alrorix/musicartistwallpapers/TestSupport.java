/*
 * Call reset() before each test so the request log and the JSONHelper and Extra statics from one
 * test do not carry into the next.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import webstandin.WebStandIn;

/** Shared by the tests: the web stand-in, the app's statics cleared, and waiting for background work. */
class TestSupport {
  static void reset() throws Exception {
    WebStandIn.start();
    WebStandIn.asked.clear();
    JSONHelper.dataHelper = null;
    JSONHelper.LatestList.clear();
    Extra.selectedMovie = null;
  }

  /** Runs the main looper until the condition holds, as background tasks post back to it. */
  static void until(Callable<Boolean> condition) throws Exception {
    // Polls at most 1000 times, 10 ms apart plus looper time, so a condition still false after
    // roughly ten seconds fails the assert below.
    for (int i = 0; i < 1000 && !condition.call(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    assertTrue(condition.call());
  }
}
