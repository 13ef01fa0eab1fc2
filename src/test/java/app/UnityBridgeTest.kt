/*
 * Drives UnityBridgeImpl through GameBridge under Robolectric. It checks the effects in the stubs'
 * logs (AdSdk for ads shown, Unity for game messages, Statistics for records) and in saved
 * preferences. The abtest.config property picks each test's config file.
 */
package app

import android.content.Context
import app.ads.AdManager
import app.bridge.GameBridge
import app.bridge.UnityBridgeImpl
import app.config.AdConfigManager
import app.config.AdPrefs
import app.prefs.PreferenceDelegate
import app.statistic.StatisticsHandler
import com.cs.bd.buychannel.BuyChannelApi
import com.money.rush.choice.GameApplication
import java.io.File
import lib.channel.ChannelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

/**
 * Objects keep their state in the sandbox: AdConfigManager's ids stay -1 only until a response
 * sets them, so the load test, which checks the error path first, runs before the config rules.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class UnityBridgeTest {
  private val game: GameBridge = UnityBridgeImpl()
  private val context = GameApplication.getAppContext()

  @Before
  fun setUp() {
    UnityBridgeImpl.gameEntered = true
    // Objects keep their state across tests, so the ad flags are reset here; gameEntered true
    // makes messages log at once.
    AdManager.finishedLoading = false
    AdManager.loadingAds = false
  }

  private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  private fun statistics(): List<String> {
    // Runs the tasks queued on the statistics worker looper, so their records are logged before
    // the log is read.
    shadowOf(StatisticsHandler.sWorkerThread.looper).idle()
    return logs("Statistics")
  }

  private fun useConfig(json: String?) {
    val file = File.createTempFile("abtest", ".json")
    // With null, the new temp file is deleted, so the property names a missing file and the
    // request fails with code -1.
    if (json == null) file.delete() else file.writeText(json)
    System.setProperty("abtest.config", file.path)
  }

  private fun savedCfgs(position: Int): String {
    val cfgs by PreferenceDelegate(AdPrefs.KEY_EVENT_DATA + position, "")
    return cfgs
  }

  private fun buyChannel(userType: String, channel: String = "") {
    // The buy-channel bean is read from this preferences file; commit writes it before the next
    // call.
    context.getSharedPreferences(BuyChannelApi.PREFS_NAME, Context.MODE_PRIVATE).edit()
      .putString("userType", userType).putString("channel", channel).commit()
  }

  @Test
  fun loadAds_savesEachPositionOrReportsError() {
    useConfig(null)
    game.LoadAdsBridge()
    // Each record's data reads function||position||abtest id||filter id||; with no file, both ids
    // stay -1.
    assertEquals(listOf("105/205 205||728||-1||-1||", "105/205 205||1407||-1||-1||"), statistics())
    assertEquals("", savedCfgs(728))
    // The callback cleared the flag after the error, so the next load is not skipped.
    assertEquals(false, AdManager.loadingAds)

    ShadowLog.clear()
    useConfig("""{"infos_728": {"filter_id": 11, "abtest_id": 21, "cfgs": [1]},
      "infos_1407": {"filter_id": 12, "abtest_id": 22, "cfgs": [2]}}""")
    game.LoadAdsBridge()
    assertEquals("[1]", savedCfgs(728))
    assertEquals("[2]", savedCfgs(1407))
    assertEquals(listOf("AndroidBridge.BaseDataUpdate()"), logs("Unity"))
    // The ids come from the file: position 728 reports abtest_id 21 and filter_id 11.
    assertEquals(listOf("105/205 205||728||21||11||", "105/205 205||1407||22||12||"), statistics())
  }

  @Test
  fun playAds_onlyAfterLoadingFinished() {
    game.PlayAdsBridge(2, "shop")
    assertEquals(listOf<String>(), logs("AdSdk"))
    game.FinishLoadingBridge()
    game.PlayAdsBridge(2, "shop")
    assertEquals(listOf("show ad 728 type 2 at shop"), logs("AdSdk"))
    // The close callback fires at once, and gameEntered is true, so AdClosed logs right away.
    assertEquals(listOf("AndroidBridge.AdClosed(shop)"), logs("Unity"))
  }

  @Test
  fun watchVideo_rewardsInUnity() {
    game.WatchVideoBridge()
    assertEquals(listOf("show video 1407"), logs("AdSdk"))
    assertEquals(listOf("AndroidBridge.VideoRewarded(1407)"), logs("Unity"))
  }

  @Test
  fun quitGame_killsProcess() {
    game.QuitGameBridge()
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
  }

  @Test
  fun enterGame_flushesPendingMessagesAndInitsChannel() {
    // Before the game is entered, the AdClosed and VideoRewarded messages wait in the queue.
    UnityBridgeImpl.gameEntered = false
    buyChannel("userbuy", "store")
    game.FinishLoadingBridge()
    game.PlayAdsBridge(1, "home")
    game.WatchVideoBridge()
    assertEquals(listOf<String>(), logs("Unity"))
    game.EnterGameBridge()
    // The two settings messages log before the flushed ones, which keep the order they were queued
    // in.
    assertEquals(listOf("AndroidBridge.OpenUnityLog(false)", "AndroidBridge.SetUseNetTime(true)",
      "AndroidBridge.AdClosed(home)", "AndroidBridge.VideoRewarded(1407)"), logs("Unity"))
    assertEquals("store", ChannelUtil.channel)
  }

  @Test
  fun enterMainScene_reportsBuyStateOnce() {
    // Resetting uploadBuyState lets one report through; the second call adds no record.
    AdPrefs.uploadBuyState = 0
    buyChannel("userbuy")
    game.EnterMainSceneBridge()
    game.EnterMainSceneBridge()
    assertEquals(listOf("103/203 203||||giftcard_open||1||open||||||||||||"), statistics())

    AdPrefs.uploadBuyState = 0
    buyChannel("organic")
    game.EnterMainSceneBridge()
    // organic is neither userbuy nor apkbuy, so the state reads close instead of open.
    assertEquals("103/203 203||||giftcard_open||1||close||||||||||||", statistics().last())
  }

  @Test
  fun requestConfig_recordsFirstStartAndSkipsBadData() {
    AdPrefs.firstStartAppTime = 0L
    useConfig("not json")
    var result: Boolean? = null
    AdConfigManager.requestConfig { result = it }
    assertTrue(AdPrefs.firstStartAppTime > 0L)
    // The stub returns the non-JSON text as it is; this gives false, with no records and nothing
    // saved.
    assertEquals(false, result)
    assertEquals(listOf<String>(), statistics())
    assertEquals("", savedCfgs(728))

    useConfig("""{"status": 0}""")
    AdConfigManager.requestConfig { result = it }
    assertEquals(true, result)

    useConfig("""{"infos_1407": {"cfgs": [2]}}""")
    AdConfigManager.requestConfig { result = it }
    assertEquals(true, result)
    assertEquals("", savedCfgs(728))
    // Only the position present in the file is saved; its missing ids do not stop that.
    assertEquals("[2]", savedCfgs(1407))
  }

  @Test
  fun preferenceDelegate_otherTypeReadsDefault() {
    var stored by PreferenceDelegate("key_typed", 5)
    stored = 7
    val asString by PreferenceDelegate("key_typed", "none")
    // An Int stored under key_typed reads back as the String default.
    assertEquals("none", asString)
  }
}
