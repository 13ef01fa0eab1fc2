// Stand-in for the buy-channel (install attribution) service: the bean is read from this
// stand-in's own preferences file, where a run or a test writes it.
package com.cs.bd.buychannel

import android.content.Context

object BuyChannelApi {
  const val PREFS_NAME = "buychannel"

  class BuyChannelBean(val channel: String, val gaid: String, val userType: String)

  fun getBuyChannelBean(context: Context): BuyChannelBean {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return BuyChannelBean(prefs.getString("channel", "")!!, prefs.getString("gaid", "")!!,
      prefs.getString("userType", "")!!)
  }
}
