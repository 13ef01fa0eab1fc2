// Stand-in for the text helper library.
package lib.text

object StringUtil {
  fun valueOrDefault(value: String?, default: String): String =
    if (value.isNullOrEmpty()) default else value
}
