// Stand-in for the statistics server: it logs each record it is given.
package lib.statistic

import android.content.Context
import android.util.Log

class StatisticsSender private constructor() {

  fun upload(logId: Int, functionId: Int, url: String?, data: String, extra: String?) {
    Log.i("Statistics", "$logId/$functionId $data")
  }

  companion object {
    private val instance = StatisticsSender()

    fun getInstance(context: Context) = instance
  }
}
