// Stand-in for the ab-test config service's request error.
package lib.abtest.error

class AdRequestException(private val errorMessage: String) : Exception(errorMessage) {
  fun getErrorMessage(): String = errorMessage
}
