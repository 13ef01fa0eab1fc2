/*
 * Creates the value once, on the first getValue(), with double-checked locking, then drops the
 * creator so later calls return the cached value.
 */
package app.prefs

// 简易懒加载封装类
open class LazyValue<T : Any>(private var creator: (() -> T)?) {
  @Volatile
  private var value: T? = null
  fun getValue(): T {
    val _value = value
    if (_value != null) return _value

    synchronized(this) {
      val _value2 = value
      if (_value2 != null) return _value2

      return creator!!().apply {
        value = this
        creator = null
      }
    }
  }
}
