/*
 * Holds the target list that fastjson fills, by property name, from the additional JSON data that
 * TVKafkaDataParser decodes.
 */
package com.briretor.kafkamodule.protocol.bean;

import java.util.List;

public class TVFilterObj {
    private List<TVTargetObj> targetList;

    public List<TVTargetObj> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<TVTargetObj> targetList) {
        this.targetList = targetList;
    }

    @Override
    public String toString() {
        return "TVFilterObj{" +
                "targetList=" + targetList +
                '}';
    }
}
