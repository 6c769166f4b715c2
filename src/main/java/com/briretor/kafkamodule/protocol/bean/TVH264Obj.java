/*
 * Holds the result of parsing one frame: h264_attr carries the sequence, timestamp and frame
 * bytes, and addtion_info the parsed filter data. Tags 0x01 and 0x02 set only h264_attr, so
 * addtion_info stays null for them.
 */
package com.briretor.kafkamodule.protocol.bean;

public class TVH264Obj {

    private TVH264FormatDataObj h264_attr;
    private TVFilterObj addtion_info;

    public TVH264FormatDataObj getH264_attr() {
        return h264_attr;
    }

    public void setH264_attr(TVH264FormatDataObj h264_attr) {
        this.h264_attr = h264_attr;
    }



    public TVFilterObj getAddtion_info() {
        return addtion_info;
    }

    public void setAddtion_info(TVFilterObj addtion_info) {
        this.addtion_info = addtion_info;
    }


    @Override
    public String toString() {
        return "TVH264Obj{" +
                "h264_attr=" + h264_attr +
                ", addtion_info=" + addtion_info +
                '}';
    }
}
