/*
 * Builds outgoing message objects: a Client that describes this device and app, and a
 * SendBaseMessage envelope that wraps any params with a command, a timestamp and a unique id.
 */
package util

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.briretor.cloudalert.model.Client
import com.briretor.cloudalert.model.SendBaseMessage
import java.util.UUID

class MessageBuildUtil {

    companion object {

        /**
         * 构建一个Client对象
         */
        fun getClient(context: Context):Client
        {
            var client = Client();

            val imeiUtils = IMEIUtils()
            // The id comes from IMEIUtils for this context, the type is fixed, and the version is
            // the installed app's version name.
            client.id = imeiUtils.getIMEI(context);
            client.type = "cloudalert";
            client.version = AppUtils.getAppVersionName();

            return client;
        }

        fun getBaseMessage(params: Any, cmd: String): SendBaseMessage {
            val sendMessage = SendBaseMessage()
            sendMessage.cmd = cmd
            sendMessage.ts = TvTimeUtils.getNowStringhhmmss()
            // A fresh random UUID is made on each call, so two messages with the same cmd and
            // params still get distinct ids.
            sendMessage.msgId = UUID.randomUUID().toString()
            sendMessage.params = params
            return sendMessage
        }

    }
}
