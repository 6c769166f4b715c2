/*
 * Reads and writes one status string per order in MainActivity's shared preferences, and both
 * methods build the key with Config.generateOrderStatus(uid) so they agree on it.
 */
package util

import com.briretor.cloudalert.MainActivity
import com.briretor.cloudalert.config.Config

/**
 * @function 对工单状态本地流程化的操作,以确保单号-状态缓存都是一致
 */
object OrderUtils {


    @JvmStatic
    public fun getOrderStatus(uid:String):String?
    {

        val key = Config.generateOrderStatus(uid);
        // Returns null when no status was stored for this uid.
        return MainActivity.sharedPreferences.getString(key,null);
    }

    /**
     * 修改缓存中对应单号的工单状态，
     *
     */
    @JvmStatic
    public fun configOrderStatus(uid:String,order:String?)
    {
        val key = Config.generateOrderStatus(uid);
        val editor = MainActivity.sharedPreferences.edit();
        // A null order removes the key, and commit writes synchronously but its result is ignored.
        editor.putString(key,order);
        editor.commit();
    }


}
