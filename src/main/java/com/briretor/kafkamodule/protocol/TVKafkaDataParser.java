/*
 * Decodes one binary video message into a TVH264Obj. parseVideoFrame reads a fixed layout in
 * order: a 4-byte header, a 2-byte tag, a 4-byte big-endian length, that many data bytes, a CRC
 * flag byte, 4 CRC bytes and a 4-byte tail. It checks the header, tag and tail, then passes the
 * tag and data to parseVideoFrameDataSegment, which picks a data layout by the tag's second byte.
 * Any exception along the way is logged and turns into a null result. The first call to
 * getInstance also routes Netty's internal logging to JDK logging and opens an append-mode log
 * file held in static fields.
 */
package com.briretor.kafkamodule.protocol;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.briretor.kafkamodule.TVKafkaModule;
import com.briretor.kafkamodule.protocol.bean.TVFilterObj;
import com.briretor.kafkamodule.protocol.bean.TVH264FormatDataObj;
import com.briretor.kafkamodule.protocol.bean.TVH264Obj;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameCRC;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameDataTag;
import com.briretor.kafkamodule.protocol.error.TVInvalidedProcotolHeaderExcept;
import com.briretor.kafkamodule.protocol.error.TVVideoFrameUnImplementExcept;
import com.briretor.kafkamodule.protocol.error.TVinvalidProtocolTailException;
import com.briretor.kafkamodule.protocol.error.TVunknownTagExcept;
import com.briretor.kafkamodule.protocol.util.TVTLVParserUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.spec.InvalidParameterSpecException;
import java.util.Map;
import java.util.Set;

/**
 * 解析器装置
 * <p>
 */
public class TVKafkaDataParser {
    private static final String TAG = TVKafkaDataParser.class.getName();
    /**
     * volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees a
     * fully constructed object.
     */
    private volatile static TVKafkaDataParser singleton;

    /**
     * The writer wraps fs, and initCustomLog sets both; both stay null if the file could not be
     * opened.
     */
    private static BufferedWriter bufferedWriter;
    private static FileOutputStream fs;

    private TVKafkaDataParser() {

    }

    /**
     * The unlocked test skips the lock once the instance exists, and the second test stops two
     * threads that both saw null from each building one. The lock is TVKafkaModule.class, so it is
     * shared with any other code that synchronizes on that class.
     */
    public static TVKafkaDataParser getInstance() {
        if (singleton == null) {
            synchronized (TVKafkaModule.class) {
                if (singleton == null) {
                    singleton = new TVKafkaDataParser();
                    InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
                    initCustomLog();

                }
            }
        }
        return singleton;
    }

    //解析数据

    public TVH264Obj parseVideoFrame(byte[] frameValue) {

        try {
            // The buffer is a copy with its own read index; a null frameValue throws here and,
            // like every failure below, ends in the catch with a null return.
            ByteBuf buffer = Unpooled.copiedBuffer(frameValue);

            //解析协议头部
            byte[] header = new byte[4];
            buffer.readBytes(header);
            if (!TVVideoFrameHeaderParser.isValid(header)) {
                throw new TVInvalidedProcotolHeaderExcept("protocol header is invalid, src:" + ByteBufUtil.hexDump(header));
            }

            //解析标签类型
            byte[] tag = new byte[2];
            buffer.readBytes(tag);
            if (!TVVideoFrameTagParser.isValidTag(tag)) {
                throw new TVunknownTagExcept("unknown protocol tag," + "src:" + ByteBufUtil.hexDump(tag));
            }

            //解析数据长度
            int dataLength = buffer.readInt();
            // The check only keeps the data within the frame; it does not reserve the 9 bytes that
            // follow (flag, CRC, tail). A frame cut short there fails at the next read with
            // IndexOutOfBoundsException, which is also caught. The smallest accepted frame is
            // 4+2+4+0+1+4+4 = 19 bytes.
            if (dataLength < 0 || dataLength > buffer.readableBytes()) {
                throw new IndexOutOfBoundsException("data length out of range: " + dataLength + ", readable: " + buffer.readableBytes());
            }

            //读取数据段
            byte[] dataValue = new byte[dataLength];
            buffer.readBytes(dataValue, 0, dataLength);

            //读取CRC校验配置
            TVVideoFrameCRC frameCrc = new TVVideoFrameCRC();
            // Any nonzero flag byte enables CRC, e.g. 0x80 reads as 128 after masking; the four
            // CRC bytes are read either way.
            boolean enableCRC = (buffer.readByte() & 0xFF) != 0;
            frameCrc.setEnableCRC(enableCRC);
            byte[] crc = new byte[4];
            buffer.readBytes(crc);
            frameCrc.setCrc(crc);

            //解析协议尾部
            byte[] tail = new byte[4];
            buffer.readBytes(tail);
            if (!TVVideoFrameTailParser.isValid(tail)) {
                // Unlike the header and tag errors, this message dumps the whole frame, not just
                // the four tail bytes.
                throw new TVinvalidProtocolTailException("protocol tail is invalid, src:" + ByteBufUtil.hexDump(frameValue));
            }

            // Bytes after the tail are left unread, so trailing extra data does not fail the
            // parse.
            buffer.release();

            Log.d(TAG, "parseVideoFrame: ----tag---" + ByteBufUtil.hexDump(frameValue) + "--data--" + ByteBufUtil.hexDump(dataValue));
            //解析数据段
            return parseVideoFrameDataSegment(tag, dataValue);
        } catch (InvalidParameterSpecException e) {
            Log.e(TAG, "parseVideoFrame: 分配空间失败");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "parseVideoFrame: " + e.getMessage());
            e.printStackTrace();
        }

        return null;

    }


    /**
     * 解析数据段
     */
    private TVH264Obj parseVideoFrameDataSegment(byte[] tag, byte[] data) throws Exception {

        // Only the second tag byte picks the layout; TVVideoFrameTagParser has already required
        // the first byte to be zero.
        switch (tag[1] & 0xFF) {
            case 0x01:
            case 0x02:
                //H264格式数据帧
            {
                // Layout is an 8-byte sequence, an 8-byte timestamp, then the frame bytes, so 100
                // data bytes give 84 frame bytes. Errors here are printed and rethrown, so data
                // shorter than 16 bytes makes parseVideoFrame return null.
                TVH264Obj obj = new TVH264Obj();
                try {
                    ByteBuf buffer = Unpooled.copiedBuffer(data);
                    TVH264FormatDataObj h264 = new TVH264FormatDataObj();
                    long sequence = buffer.readLong();
                    long timestamp = buffer.readLong();

                    h264.setSequence(sequence);
                    h264.setTimestamp(timestamp);

                    byte[] frame = new byte[buffer.readableBytes()];
                    buffer.readBytes(frame);
                    h264.setData(frame);

                    obj.setH264_attr(h264);

                    buffer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                return obj;
            }
            case 0x03:
                // Declared outside the block below so the return after it can reach it; the obj in
                // the case above is block-scoped, so the two names do not clash.
                TVH264Obj obj = new TVH264Obj();
            //视频帧并且带有过滤信息
            {
                try {
                    //TLV解码
                    Map<Integer, byte[]> dataMap = TVTLVParserUtil.decodeTlv(data, 1, 4);
                    Set<Map.Entry<Integer, byte[]>> entrySet = dataMap.entrySet();
                    for (Map.Entry<Integer, byte[]> entry : entrySet) {
                        int tagName = entry.getKey();
                        if (tagName == TVVideoFrameDataTag.H264Data.getValue()) {
                            //H264格式
                            byte[] dataValue = entry.getValue();
                            ByteBuf buffer = Unpooled.copiedBuffer(dataValue);
                            TVH264FormatDataObj h264 = new TVH264FormatDataObj();
                            long seq = buffer.readLong();
                            long timestamp = buffer.readLong();
                            h264.setSequence(seq);
                            h264.setTimestamp(timestamp);

                            // Same layout as tags 0x01 and 0x02: two big-endian longs, then the
                            // frame bytes. A value shorter than 16 bytes throws, and the whole
                            // frame yields null.
                            byte[] frame = new byte[buffer.readableBytes()];
                            buffer.readBytes(frame);
                            h264.setData(frame);

                            obj.setH264_attr(h264);

                            buffer.release();
                        }
                        if (tagName == TVVideoFrameDataTag.AdditionData.getValue()) {
                            byte[] aiData = entry.getValue();  //数据
                            // The bytes are decoded with the platform default charset, which is
                            // UTF-8 on Android, and fastjson maps the JSON onto TVFilterObj;
                            // malformed JSON throws, so the frame yields null.
                            String aiJsonData = new String(aiData);
                            TVFilterObj filterObj = JSONObject.parseObject(aiJsonData, TVFilterObj.class);
                            obj.setAddtion_info(filterObj); ///追加过滤信息
                        }
                    }
                } catch (Exception e) {
                    // The exception is rethrown, so parseVideoFrame logs it a second time and
                    // returns null.
                    Log.e(TAG, "parseVideoFrameDataSegment: " + e.getMessage());
                    throw e;
                }
            }
            return obj;
            default: {
                // Reached when the second tag byte is outside 0x01–0x03; parseVideoFrame catches
                // this exception and returns null.
                throw new TVVideoFrameUnImplementExcept("protocol parse not implementation" + ",tag：" + ByteBufUtil.hexDump(tag));
            }
        }

    }


    /**
     * The log file is opened for appending, so earlier content is kept. On failure the error is
     * only printed and bufferedWriter stays null.
     */
    private static void initCustomLog() {
        File file = null;
        try {
            // createNewFile does not create the xlog directory, so if that directory is missing it
            // throws IOException and the writer stays null.
            file = new File("/sdcard/xlog/log.log");
            if (!file.exists()) {
                file.createNewFile();
            }
            fs = new FileOutputStream(file, true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fs));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flushing after every write sends each call's text to the file at once. If bufferedWriter is
     * null, the NullPointerException is caught and only printed.
     */
    private void writeToFile(String content) {
        try {
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
