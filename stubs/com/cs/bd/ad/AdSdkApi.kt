// Stand-in for the ad SDK: counts install days, and shows no ad but logs it and reports at
// once that it closed or that the video was watched to its end.
package com.cs.bd.ad

import android.content.Context
import android.util.Log
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object AdSdkApi {
  private const val TAG = "AdSdk"

  // The install day is day 1. No install time recorded (0) throws.
  fun calculateCDays(context: Context, installTime: Long): Int {
    require(installTime > 0) { "no install time" }
    val zone = ZoneId.systemDefault()
    val installDay = Instant.ofEpochMilli(installTime).atZone(zone).toLocalDate()
    return ChronoUnit.DAYS.between(installDay, LocalDate.now(zone)).toInt() + 1
  }

  fun showAd(positionId: Int, type: Int, entrance: String, onClosed: () -> Unit) {
    Log.i(TAG, "show ad $positionId type $type at $entrance")
    onClosed()
  }

  fun showRewardVideo(positionId: Int, onFinished: () -> Unit) {
    Log.i(TAG, "show video $positionId")
    onFinished()
  }
}
