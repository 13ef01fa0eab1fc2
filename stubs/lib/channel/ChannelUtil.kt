// Stand-in for the channel library: it keeps the channel and gaid and logs them.
package lib.channel

import android.util.Log

object ChannelUtil {
  var channel = ""
    private set
  var gaid = ""
    private set

  fun initChannel(channel: String, gaid: String) {
    this.channel = channel
    this.gaid = gaid
    Log.i("Channel", "channel '$channel' gaid '$gaid'")
  }
}
