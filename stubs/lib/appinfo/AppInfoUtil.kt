// Stand-in for the app-info helper library.
package lib.appinfo

import android.content.Context
import android.os.Build

object AppInfoUtil {
  fun getVersionName(context: Context): String? =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName

  fun getDeviceInfo(context: Context) = "${Build.MODEL} Android ${Build.VERSION.RELEASE}"
}
