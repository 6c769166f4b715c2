/*
 * Bound service that exposes TVKafkaModule's video consumer through the IKafkaVideoAidlInterface
 * binder. A client calls initKafkaVideoConsumer, then calls pollMessage repeatedly to fetch raw
 * frame bytes, and stopPlay to end the process. A start command only logs and returns
 * START_NOT_STICKY, so the system does not restart the service after it is killed.
 */
package com.briretor.flutterffmpegplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.briretor.flutterffmpegplugin.aidl.IKafkaVideoAidlInterface;
import com.briretor.kafkamodule.TVKafkaModule;

public class KafkaVideoService extends Service {

    private static final String TAG = KafkaVideoService.class.getName();
    /**
     * Only stored and returned through the accessors below; no code shown here invokes it.
     */
    private KafkaMessageCallback callback;

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * One binder instance is shared by every client that binds.
     */
    private final IBinder binder = new KafkaVideoConsumerBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: -----");
        return START_NOT_STICKY;
    }

    public class KafkaVideoConsumerBinder extends IKafkaVideoAidlInterface.Stub {

        @Override
        public void testCallback() throws RemoteException {
            Log.e(TAG, "testCallback:--被调用");
        }

        @Override
        public int initKafkaVideoConsumer(String broker, String group, String topic) throws RemoteException {
            Log.d(TAG, "initKafkaVideoConsumer: remote kafka server init video consumer");
            // Forwards to the shared module singleton and returns its status code to the remote
            // caller unchanged.
            return TVKafkaModule.getInstance().initKafkaVideoConsumer(broker, group, topic);
        }

        @Override
        public byte[] pollMessage() throws RemoteException {
            Log.d(TAG, "pollMessage: remote kafka server poll message");
            // May return null when no data is waiting; the plugin's poll task treats that as a
            // failed poll.
            return TVKafkaModule.getInstance().pollVideoData();
        }

        @Override
        public void stopPlay() throws RemoteException {
            Log.d(TAG, "stopPlay: kafka server process will exit!!!");
            // Ends the entire process hosting this service, along with everything else running in
            // it, not just the consumer.
            System.exit(0);
        }
    }

    public KafkaMessageCallback getCallback() {
        return callback;
    }

    public void setCallback(KafkaMessageCallback callback) {
        this.callback = callback;
    }


}
