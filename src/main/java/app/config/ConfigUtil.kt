/*
 * Reads userType from the buy-channel record; any other value, including an empty one, counts as
 * not bought.
 */
package app.config

import android.content.Context
import com.cs.bd.buychannel.BuyChannelApi

object ConfigUtil {
  // 买量用户: userType 为 "userbuy" 或 "apkbuy"
  fun checkUser(context: Context): Boolean {
    val userType = BuyChannelApi.getBuyChannelBean(context).userType
    return userType == "userbuy" || userType == "apkbuy"
  }
}
