package util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

class IMEIUtils {

    /**
     * The device id from TelephonyManager; where that is refused (no READ_PHONE_STATE, or a
     * non-privileged app from Android 10 on) or null, Settings.Secure.ANDROID_ID instead.
     */
    fun getIMEI(context: Context): String? {
        val id = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm.imei else tm.deviceId
        } catch (e: SecurityException) {
            null
        }
        return id ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

}
