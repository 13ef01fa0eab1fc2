/*
 * Routes the game's ad calls to the ad SDK and reports outcomes to Unity through
 * UnityEventHandler. playAds waits for finishedLoading, but watchVideo has no such check.
 */
package app.ads

import app.config.AdConfigManager
import com.cs.bd.ad.AdSdkApi
import com.money.rush.choice.unityevent.UnityEventHandler

object AdManager {
  // 广告位
  const val AD_POSITION = 728
  const val VIDEO_POSITION = 1407

  var loadingAds = false
  var finishedLoading = false

  // 请求广告配置，同一时间只请求一次
  fun loadAds() {
    if (loadingAds) return
    loadingAds = true
    // The callback clears the flag on success or failure, so a failed request can be retried.
    AdConfigManager.requestConfig { loadingAds = false }
  }

  // 加载完成后才播放广告，关闭时通知 Unity
  fun playAds(type: Int, entrance: String) {
    if (!finishedLoading) return
    AdSdkApi.showAd(AD_POSITION, type, entrance) {
      UnityEventHandler.getInstance().sendMessage("AdClosed", entrance)
    }
  }

  // 视频看完后通知 Unity 发放奖励
  fun watchVideo() {
    AdSdkApi.showRewardVideo(VIDEO_POSITION) {
      UnityEventHandler.getInstance().sendMessage("VideoRewarded", VIDEO_POSITION.toString())
    }
  }
}
