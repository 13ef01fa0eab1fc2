/*
 * Builds and uploads statistic records. reportStatistic posts the work to StatisticsHandler's
 * background thread, where sendStatistic joins the fields with || and sends them through
 * StatisticsSender under log id 103.
 */
package app.statistic

import android.content.Context
import com.money.rush.choice.GameApplication
import com.money.rush.choice.R
import lib.statistic.StatisticsSender

object StatisticsReporter {
  var appContext: Context = GameApplication.getAppContext()

  // u商汇总统计
  fun sendStatistic(context: Context?, statisticObject: String?, opcode: String?, entrance: String?, tabSort: String?, remark: String?) {
    val sb = StringBuffer()
    // Field order is function id, object, opcode, 1, entrance, tabSort, three empty fields and
    // remark, each followed by ||. A null argument is appended as the text null.
    sb.append(context!!.getString(R.string.fungame_103function_id))
      .append("||")
      .append(statisticObject)
      .append("||")
      .append(opcode)
      .append("||")
      .append("1")
      .append("||")
      .append(entrance)
      .append("||")
      .append(tabSort)
      .append("||")
      .append("")
      .append("||")
      .append("")
      .append("||")
      .append("")
      .append("||")
      .append(remark) //备注字段
      .append("||")
    StatisticsSender.getInstance(context).upload(103, Integer.parseInt(context.getString(R.string.fungame_103function_id)), null, sb.toString(), null)
  }

  // 简化上报方法
  fun reportStatistic(opcode: String, statisticObject: String, entrance: String, tabSort: String, remark: String) {
    val context = appContext
    val task = Runnable {
      sendStatistic(context, statisticObject, opcode, entrance, tabSort, remark)
    }

    // The caller returns at once; the upload runs later on the worker thread.
    StatisticsHandler.handler.post(task)
  }
}
