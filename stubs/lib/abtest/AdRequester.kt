// Stand-in for the ab-test config service: it answers from the JSON file named by the system
// property abtest.config, and reports results through StatisticsSender.
package lib.abtest

import android.content.Context
import android.util.Log
import java.io.File
import lib.abtest.error.AdRequestException
import lib.statistic.StatisticsSender
import org.json.JSONException
import org.json.JSONObject

class AdRequester private constructor(private val builder: AdRequestBuilder) {

  interface AdRequestCallback {
    fun onError(reason: String, resultCode: Int)
    fun onResponse(response: String)
  }

  class AdRequestBuilder {
    enum class PackageType { MAIN_PACKAGE }

    var positionIds = IntArray(0)
      private set
    var packageType = PackageType.MAIN_PACKAGE
      private set
    var cid = 0
    var functionId = 0
    var versionCode = 0
    var versionName: String? = null
    var channel = ""
    var gaid = ""
    var installDays = 0
    var userType = 0
    var enabled = false

    fun setPositionIds(vararg ids: Int) {
      positionIds = ids
    }

    fun setPackageType(type: PackageType) {
      packageType = type
    }

    fun build(context: Context) = AdRequester(this)
  }

  // Each requested position gets "infos_<id>" of the file ("infos" when only one is requested).
  fun request(key: String, extra: String, callback: AdRequestCallback) {
    val ids = builder.positionIds
    if (ids.isEmpty()) throw AdRequestException("no position id")
    Log.i(TAG, "request ${ids.joinToString()} ${builder.packageType} cid ${builder.cid} " +
        "function ${builder.functionId} channel '${builder.channel}' days ${builder.installDays} " +
        "user ${builder.userType}")
    val file = System.getProperty("abtest.config")?.let { File(it) }
    if (file == null || !file.isFile) {
      callback.onError("no config file: $file", -1)
      return
    }
    val text = file.readText()
    val config = try {
      JSONObject(text)
    } catch (e: JSONException) {
      null
    }
    // A file that isn't JSON, or holds none of the positions, is sent back as it is.
    if (config == null || ids.none { config.has("infos_$it") }) {
      callback.onResponse(text)
      return
    }
    val datas = JSONObject()
    for (id in ids) {
      config.optJSONObject("infos_$id")?.let { datas.put(if (ids.size > 1) "infos_$id" else "infos", it) }
    }
    callback.onResponse(JSONObject().put("datas", datas).toString())
  }

  companion object {
    private const val TAG = "AbTest"

    fun reportResult(context: Context, functionId: Int, positionIds: IntArray, abtestIds: IntArray, filterIds: IntArray) {
      for (i in positionIds.indices) {
        StatisticsSender.getInstance(context).upload(105, functionId, null,
          "$functionId||${positionIds[i]}||${abtestIds[i]}||${filterIds[i]}||", null)
      }
    }
  }
}
