/*
 * Plays one session through GameBridge as Unity would, from loading ads to quitting, after writing
 * the buy-channel preferences from system properties. ShadowLog goes to stdout, so each stub log
 * line prints as it happens. Nothing is asserted; the saved cfgs for each position and whether the
 * process was killed print last.
 */
package app

import android.content.Context
import app.bridge.GameBridge
import app.bridge.UnityBridgeImpl
import app.config.AdPrefs
import app.prefs.PreferenceDelegate
import app.statistic.StatisticsHandler
import com.cs.bd.buychannel.BuyChannelApi
import com.money.rush.choice.GameApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

/**
 * Does Unity's part: calls the bridge as the game does, with the buy-channel values given as
 * -Dbuychannel.channel, -Dbuychannel.gaid and -Dbuychannel.userType, and prints the log.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

  @Test
  fun run() {
    ShadowLog.stream = System.out
    val context = GameApplication.getAppContext()
    val buyChannel = context.getSharedPreferences(BuyChannelApi.PREFS_NAME, Context.MODE_PRIVATE).edit()
    for (key in listOf("channel", "gaid", "userType")) {
      // An unset property writes an empty string, so without -Dbuychannel.userType the user does
      // not count as bought.
      buyChannel.putString(key, System.getProperty("buychannel.$key", ""))
    }
    buyChannel.commit()

    val game: GameBridge = UnityBridgeImpl()
    game.LoadAdsBridge()
    game.FinishLoadingBridge()
    game.EnterGameBridge()
    game.EnterMainSceneBridge()
    game.PlayAdsBridge(1, "home")
    game.WatchVideoBridge()
    game.QuitGameBridge()
    // Waits for the statistics worker's queued uploads, so their records print before the cfgs.
    shadowOf(StatisticsHandler.sWorkerThread.looper).idle()

    for (position in listOf(728, 1407)) {
      val cfgs by PreferenceDelegate(AdPrefs.KEY_EVENT_DATA + position, "")
      println("cfgs $position: $cfgs")
    }
    println("process ended: ${ShadowProcess.wasKilled(android.os.Process.myPid())}")
  }
}
