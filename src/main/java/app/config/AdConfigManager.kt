/*
 * Fetches ad configuration for positions 728 and 1407 through AdRequester. The request is built
 * from the app version, channel, gaid, install days and user type. The parsed datas object is kept
 * in configData. Each position's filter and abtest ids go into parallel arrays at that position's
 * index in adPositionIds, and its cfgs array is stored in AdPrefs. After a response,
 * UnityEventHandler is told the base data changed, the three arrays are reported and the callback
 * gets true. On a request error the arrays are still reported and the callback gets false.
 */
package app.config

import android.content.pm.PackageManager
import android.text.TextUtils
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.buychannel.BuyChannelApi
import com.money.rush.choice.GameApplication
import com.money.rush.choice.R
import com.money.rush.choice.unityevent.UnityEventHandler
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import lib.abtest.AdRequester
import lib.abtest.error.AdRequestException
import lib.appinfo.AppInfoUtil
import lib.text.StringUtil

object AdConfigManager {
  var configData: JSONObject? = null
  /**
   * Indexed like adPositionIds and -1 until a response sets them. Whatever they hold is reported,
   * on error as well.
   */
  private var filterIds = intArrayOf(-1, -1)
  private var abtestIds = intArrayOf(-1, -1)
  private val adPositionIds = intArrayOf(728, 1407)

  // 获取配置
  fun requestConfig(callback: ((success: Boolean) -> Unit)?) {
    val mContext = GameApplication.getAppContext()
    val buyChannel = BuyChannelApi.getBuyChannelBean(mContext)
    val pkgName: String = mContext.getPackageName()
    var versionCode = 0
    try {
      // Stays 0 if the package cannot be found.
      versionCode = mContext.getPackageManager().getPackageInfo(pkgName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    // 获取版本名
    val versionName = AppInfoUtil.getVersionName(mContext)
    val adRequestBuilder = AdRequester.AdRequestBuilder()
    adRequestBuilder.setPositionIds(*adPositionIds)
    adRequestBuilder.cid = mContext.getString(R.string.cfg_commerce_cid).toInt()
    adRequestBuilder.functionId = mContext.getString(R.string.fungame_105function_id).toInt()
    adRequestBuilder.versionCode = versionCode
    adRequestBuilder.versionName = versionName

    // 当获取不到渠道号时，上传空值
    if (!TextUtils.isEmpty(buyChannel.channel)) {
      // Trimmed so surrounding whitespace is not sent.
      adRequestBuilder.channel = buyChannel.channel.trim()
    } else {
      adRequestBuilder.channel = ""
    }
    // 当获取不到gaid时，上传空值
    adRequestBuilder.gaid = StringUtil.valueOrDefault(buyChannel.gaid, "")
    adRequestBuilder.setPackageType(AdRequester.AdRequestBuilder.PackageType.MAIN_PACKAGE)
    // 安装天数根据安装时间计算
    var installDays = 1
    try {
      // If AdSdkApi cannot compute the day count, it is derived locally below and defaults to 1.
      installDays = AdSdkApi.calculateCDays(mContext, AdPrefs.firstStartAppTime)
    } catch (e: Exception) {
      val installTs: Long = AdPrefs.firstStartAppTime
      if (installTs == 0L) {
        // 没有安装时间，记录首次启动为安装时间
        AdPrefs.firstStartAppTime =
                System.currentTimeMillis()
      } else {
        // Both times are cut to local midnight so the count is in calendar days. For example,
        // installed at 23:00 and checked two days later at 01:00 gives days 2, so installDays is
        // 3.
        val startTimeCalendar = Calendar.getInstance()
        startTimeCalendar.timeInMillis = installTs
        startTimeCalendar[Calendar.HOUR_OF_DAY] = 0
        startTimeCalendar[Calendar.MINUTE] = 0
        startTimeCalendar[Calendar.SECOND] = 0
        startTimeCalendar[Calendar.MILLISECOND] = 0
        val currentTimeCalendar = Calendar.getInstance()
        currentTimeCalendar.timeInMillis = System.currentTimeMillis()
        currentTimeCalendar[Calendar.HOUR_OF_DAY] = 0
        currentTimeCalendar[Calendar.MINUTE] = 0
        currentTimeCalendar[Calendar.SECOND] = 0
        currentTimeCalendar[Calendar.MILLISECOND] = 0
        val days = (currentTimeCalendar.time.time
                - startTimeCalendar.time.time) / (1000 * 60 * 60 * 24)
        // On the install day itself days is 0, so installDays stays 1.
        if (days > 0) {
          installDays = days.toInt() + 1
        }
      }
    }
    adRequestBuilder.installDays = installDays
    adRequestBuilder.userType = if (ConfigUtil.checkUser(mContext)) 1 else 2
    AppInfoUtil.getDeviceInfo(mContext)
    adRequestBuilder.enabled = true
    val requester = adRequestBuilder.build(mContext)
    // If request throws AdRequestException, nothing is reported and the callback is never invoked.
    try {
      // Both branches report results. Only onResponse changes configData, the id arrays and the
      // stored cfgs.
      requester.request("", "", object : AdRequester.AdRequestCallback {
        override fun onError(reason: String, resultCode: Int) {
          AdRequester.reportResult(mContext, mContext.getString(R.string.fungame_105function_id).toInt(), adPositionIds, abtestIds, filterIds)
          if (callback != null) {
            callback.invoke(false)
          }
        }
        override fun onResponse(response: String) {
          // optJSONObject leaves configData null when the response has no datas key.
          try {
            // On unparseable JSON this returns at once: nothing is reported and the callback gets
            // false.
            configData = JSONObject(response).optJSONObject("datas")
          } catch (e: JSONException) {
            callback?.invoke(false)
            return
          }
          for ((index, positionId) in adPositionIds.withIndex()) {
            //获取广告位配置数据
            try {
              // With two positions the keys are infos_728 and infos_1407; a single position would
              // read plain infos. A missing key throws JSONException, which skips only that
              // position.
              val infoKey = "infos" + if (adPositionIds.size > 1) "_$positionId" else ""
              // Without a datas object every position is skipped.
              val jsonObject = configData?.getJSONObject(infoKey) ?: continue
              // optInt gives 0 for a missing key, which overwrites the -1 default.
              filterIds[index] = jsonObject.optInt("filter_id")
              abtestIds[index] = jsonObject.optInt("abtest_id")
              // A missing cfgs array keeps the ids just read but saves nothing, and an empty array
              // is not saved either.
              val cfgs = jsonObject.optJSONArray("cfgs") ?: continue
              if (cfgs.length() > 0) {
                // Stored under key_event_data plus the position id, for example key_event_data728.
                AdPrefs.getValue().saveEventData(positionId, cfgs.toString())
              }
            } catch (ignored: JSONException) {
            }
          }
          UnityEventHandler.getInstance().notifyBaseDataUpdate()
          AdRequester.reportResult(mContext, mContext.getString(R.string.fungame_105function_id).toInt(), adPositionIds, abtestIds, filterIds)
          if (callback != null) {
            callback.invoke(true)
          }
        }
      })
    } catch (ignored: AdRequestException) {
      ignored.getErrorMessage()
    }
  }
}
