package util

import android.content.Context

/**
 * The screen's size in pixels, from the display metrics.
 */
class ScreenSizeUtils private constructor(context: Context) {

    val screenWidth: Int = context.resources.displayMetrics.widthPixels
    val screenHeight: Int = context.resources.displayMetrics.heightPixels

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ScreenSizeUtils {
            return ScreenSizeUtils(context)
        }
    }
}
