/*
 * Lazily created single holder of the application context. Its companion also exposes the package
 * name followed by .STATISTIC.
 */
package app.statistic

import android.content.Context
import app.prefs.LazyValue
import com.money.rush.choice.GameApplication

class StatisticsHolder {
  var context: Context = GameApplication.getAppContext()

  companion object StatisticsLazy : LazyValue<StatisticsHolder>({
    StatisticsHolder()
  }) {
    val FUN_PRE = GameApplication.getAppContext().packageName + ".STATISTIC"
  }
}
