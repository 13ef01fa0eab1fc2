/*
 * Carries out the engine-to-native callbacks. Ad loading, playback and video calls are handed to
 * AdManager. Entering the game sets the shared gameEntered flag, configures UnityEventHandler,
 * sends its queued messages and initialises ChannelUtil with the buy-channel's channel and gaid.
 * Entering the main scene reports giftcard_open through StatisticsReporter, gated by a persisted
 * AdPrefs counter.
 */
package app.bridge

import app.ads.AdManager
import app.config.AdPrefs
import app.config.ConfigUtil
import app.statistic.StatisticsReporter
import com.cs.bd.buychannel.BuyChannelApi
import com.money.rush.choice.GameApplication
import com.money.rush.choice.unityevent.UnityEventHandler
import lib.channel.ChannelUtil

class UnityBridgeImpl : GameBridge {

  companion object {
    var lastMainSceneTime = 0L
    var gameEntered: Boolean = false
  }

  override fun LoadAdsBridge() {
    AdManager.loadAds()
  }

  override fun PlayAdsBridge(type: Int, entrance: String) {
    AdManager.playAds(type, entrance)
  }

  override fun WatchVideoBridge() {
    AdManager.watchVideo()
  }

  override fun QuitGameBridge() {
    // Kills the current process, so the app ends at once with no further lifecycle callbacks.
    android.os.Process.killProcess(android.os.Process.myPid())
  }

  override fun EnterGameBridge() {
    gameEntered = true
    UnityEventHandler.getInstance().openUnityLog(false)
    UnityEventHandler.getInstance().setUseNetTime(true)
    UnityEventHandler.getInstance().sendAllPendingMessage()
    val bean = BuyChannelApi.getBuyChannelBean(GameApplication.getAppContext())
    ChannelUtil.initChannel(bean.channel, bean.gaid)
  }

  override fun EnterMainSceneBridge() {
    val open = if (ConfigUtil.checkUser(GameApplication.getAppContext())) "open" else "close"
    val interval = (System.currentTimeMillis() - lastMainSceneTime) / 1000
    if(interval > 0) {
      // 只上报一次
      if (AdPrefs.uploadBuyState == 0) {
        StatisticsReporter.reportStatistic("giftcard_open", "", open, "", "")
        // The counter is stored in SharedPreferences, so once it reaches 1 the report is skipped
        // on every later call and every later app start.
        AdPrefs.uploadBuyState = AdPrefs.uploadBuyState + 1
      }
    }
  }

  override fun FinishLoadingBridge() {
    // Marks loading done and clears the loading-ads flag, both on AdManager.
    AdManager.finishedLoading = true
    AdManager.loadingAds = false
  }
}
