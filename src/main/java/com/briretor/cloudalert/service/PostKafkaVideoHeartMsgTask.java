/*
 * Builds one video heartbeat message and posts it to the VIDEO_BUSINESS topic, keyed by
 * MainActivity.currentVideoPlatformDeviceId, when MainActivity.currentVideoIdCode is set;
 * otherwise it only logs. KafkVideoHeartService runs it every 30 seconds.
 */
package com.briretor.cloudalert.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.briretor.cloudalert.MainActivity;
import com.briretor.cloudalert.model.KafkaMessage;
import com.briretor.cloudalert.model.KafkaVideoHeartMsgParam;
import com.briretor.kafkamodule.TVKafkaModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class PostKafkaVideoHeartMsgTask implements Runnable{
    private static final String TAG = PostKafkaVideoHeartMsgTask.class.getName();
    @Override
    public void run() {
        // The static id code is read fresh on each run, so the heartbeat stops and resumes as soon
        // as the field is cleared or set.
        if (null!=MainActivity.currentVideoIdCode){
            KafkaVideoHeartMsgParam heartMsgParam = new KafkaVideoHeartMsgParam();
            heartMsgParam.setIdCode(MainActivity.currentVideoIdCode);
            Date date = new Date();
            // A new formatter is made on each run, so no SimpleDateFormat instance is ever shared
            // between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            KafkaMessage<KafkaVideoHeartMsgParam> kafkaVideoHeartMsgParamKafkaMessage = new KafkaMessage<KafkaVideoHeartMsgParam>();
            // A random UUID gives each heartbeat its own message id.
            kafkaVideoHeartMsgParamKafkaMessage.setMsgId(UUID.randomUUID().toString());
            kafkaVideoHeartMsgParamKafkaMessage.setTs(sdf.format(date));
            kafkaVideoHeartMsgParamKafkaMessage.setCmd("pullVideoHeartbeat");
            kafkaVideoHeartMsgParamKafkaMessage.setParams(heartMsgParam);
            kafkaVideoHeartMsgParamKafkaMessage.setValidMs(60000);
            byte[] kafkaMsgbyte = JSON.toJSONBytes(kafkaVideoHeartMsgParamKafkaMessage);
            // The returned code is only logged; a failed post is not retried, and the next
            // scheduled run sends a fresh message.
            int ret = TVKafkaModule.getInstance().postCommonMessageVerOne("VIDEO_BUSINESS", MainActivity.currentVideoPlatformDeviceId, kafkaMsgbyte);
            Log.d(TAG, "run: post video heart msg-:"+JSON.toJSONString(kafkaVideoHeartMsgParamKafkaMessage)+":"+ MainActivity.currentVideoIdCode+" ret-"+ret);
        }else {
            Log.d(TAG, "run: kafka video heart msg not post, cause idCode is null!!!");
        }
    }
}
