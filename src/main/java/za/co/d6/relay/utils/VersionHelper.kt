package za.co.d6.relay.utils

import android.content.Context
import android.os.Build

object VersionHelper {
    fun getAppVersion(context: Context): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return "${packageInfo.versionName} (${packageInfo.longVersionCode})"
    }

    val androidVersionLong: String
        get() = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    fun getModeEnv(context: Context, mode: String, env: String): String = "$mode / $env"
}
