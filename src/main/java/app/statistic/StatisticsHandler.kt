/*
 * Starts one background HandlerThread on first use. Its handler ignores messages, so only posted
 * Runnables, such as statistic uploads, run there.
 */
package app.statistic

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

object StatisticsHandler {
  val sWorkerThread = HandlerThread("funmall-handler")
  var handler: Handler

  init {
    sWorkerThread.start()
    handler = WorkerHandler(sWorkerThread.looper)
  }

  class WorkerHandler(looper: Looper): Handler(looper) {

    override fun handleMessage(msg: Message) {
    }
  }
}
