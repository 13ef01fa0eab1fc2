/*
 * Keeps app flags, timestamps, counters and switches in SharedPreferences through
 * PreferenceDelegate properties on the companion. Each property is read and written by its key on
 * every access. The companion also lazily supplies one AdPrefs instance via getValue(), whose
 * saveEventData stores a position's cfgs JSON under a key for that position.
 */
package app.config

import app.prefs.LazyValue
import app.prefs.PreferenceDelegate

class AdPrefs {
  companion object PrefsStore : LazyValue<AdPrefs>({ AdPrefs() }) {

    var isFirstStartApp by PreferenceDelegate(FIRST_START_APP, true)
    var isFirstStartAppState by PreferenceDelegate(FIRST_START_STATE, false)
    var isUserBuySDK by PreferenceDelegate(FIRST_USE_BUY_SDK, false)
    var versionCode by PreferenceDelegate(VERSION_CODE, 0)
    var uploadTime by PreferenceDelegate(STATISTIC_LAST_UPLOAD_TIME, 0L)

    // 0 means no first-start time is recorded yet. AdConfigManager then sets it to the current
    // time.
    var firstStartAppTime by PreferenceDelegate(FIRST_START_APP_TIME, 0L)
    var isBuyUser by PreferenceDelegate(USE_BUY_STATE, false)
    // Counts giftcard_open reports; UnityBridgeImpl reports only while it is 0.
    var uploadBuyState by PreferenceDelegate(USE_BUY_STATE_UPLOAD, 0)
    var adSwitch by PreferenceDelegate(AD_SWITCH, false)
    var buySwitch by PreferenceDelegate(BUY_SWITCH, false)

    // Prefs KEY CONSTANTS
      // 记录首次启动状态
    const val FIRST_START_STATE = "key_first_start_state"
      // 是否是第一次启动
    const val FIRST_START_APP = "key_first_start_app"
      // 是否首次使用购买sdk
    const val FIRST_USE_BUY_SDK = "key_first_use_buy_sdk"
      // 记录版本号
    const val VERSION_CODE = "key_version_code"
      // 上次统计上报时间
    const val STATISTIC_LAST_UPLOAD_TIME = "statistic_last_upload_time"
      // 首次启动应用的时间
    const val FIRST_START_APP_TIME = "key_first_start_app_time"
      // 购买状态标记
    const val USE_BUY_STATE = "key_use_buy_state"
      // 购买状态是否已上报
    const val USE_BUY_STATE_UPLOAD = "key_use_buy_state_upload"

      // 广告开关
    const val AD_SWITCH = "Ad_Switch"
      // 购买开关
    const val BUY_SWITCH = "Buy_Switch"

      // 广告位事件数据键前缀
    const val KEY_EVENT_DATA = "key_event_data"
  }

  fun saveEventData(positionId: Int, value: String) {
    // Each call builds a new delegate keyed by the position id, for example key_event_data1407,
    // and the assignment writes through it.
    var data by PreferenceDelegate(KEY_EVENT_DATA + positionId, "")
    data = value
  }
}
