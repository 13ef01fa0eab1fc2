/*
 * Backs a Kotlin property with a SharedPreferences entry in a private file named after the app
 * package. The runtime type of the default picks the typed getter, and the runtime type of the
 * assigned value picks the typed setter. Any other type is Java-serialized into a URL-encoded
 * string. Any read failure yields the default, and write failures are silently dropped.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.money.rush.choice.GameApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val key: String, private val defaultValue: T) {

  /**
   * Opened on first access, so the delegate can be created before the preferences file is read.
   */
  private val prefs: SharedPreferences by lazy {
    GameApplication.getAppContext().getSharedPreferences(GameApplication.getAppContext().packageName, Context.MODE_PRIVATE)
  }

  private fun <A> deserialize(s: String): A {
    val decodedStr = URLDecoder.decode(s, "UTF-8")
    // ISO-8859-1 maps each char back to exactly one byte, which reverses serialize's byte-to-char
    // step.
    val bytes = decodedStr.toByteArray(charset("ISO-8859-1"))
    val byteArrayInputStream = ByteArrayInputStream(bytes)
    val objectInputStream = ObjectInputStream(byteArrayInputStream)
    val o = objectInputStream.readObject()
    objectInputStream.close()
    byteArrayInputStream.close()
    return o as A
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    // A stored value of a different type makes the typed getter throw, and the catch turns that
    // into the default.
    return try {
      with(prefs) {
        @Suppress("UNCHECKED_CAST")
        when (defaultValue) {
          is Long -> getLong(key, defaultValue)
          is Int -> getInt(key, defaultValue)
          is String -> getString(key, defaultValue)
          is Float -> getFloat(key, defaultValue)
          is Boolean -> getBoolean(key, defaultValue)
          else -> deserialize<Any>(getString(key, serialize(defaultValue)) ?: "")
        }!!
      }
    } catch (e: Exception) {
      defaultValue
    } as T
  }

  private fun serialize(`object`: Any?): String? {
    val byteArrayOutputStream = ByteArrayOutputStream()
    val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
    objectOutputStream.writeObject(`object`)
    val serStr = byteArrayOutputStream.toString("ISO-8859-1")
    // URL encoding turns the Latin-1 text, which can hold control characters, into plain ASCII for
    // storage.
    val ret = URLEncoder.encode(serStr, "UTF-8")
    objectOutputStream.close()
    byteArrayOutputStream.close()
    return ret
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    try {
      // apply() writes to disk asynchronously, but later reads of the same preferences see the new
      // value at once.
      with(prefs.edit()) {
        when (value) {
          is Long -> putLong(key, value)
          is Int -> putInt(key, value)
          is String -> putString(key, value)
          is Float -> putFloat(key, value)
          is Boolean -> putBoolean(key, value)
          else -> putString(key, serialize(value))
        }.apply()
      }
    } catch (e: Exception) {
    }
  }
}
