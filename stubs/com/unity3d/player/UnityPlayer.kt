// Stand-in for the Unity engine's player: it only logs each message sent to the game.
package com.unity3d.player

import android.util.Log

class UnityPlayer {
  companion object {
    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, message: String) {
      Log.i("Unity", "$gameObject.$method($message)")
    }
  }
}
