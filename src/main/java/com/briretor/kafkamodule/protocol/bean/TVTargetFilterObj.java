/*
 * Pairs a positionType string with a TVShapeObj position. toString prints the label TVTargetObj
 * rather than this class's name, so logged output shows that label.
 */
package com.briretor.kafkamodule.protocol.bean;

public class TVTargetFilterObj {

    private String positionType;
    private TVShapeObj position;

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public TVShapeObj getPosition() {
        return position;
    }

    public void setPosition(TVShapeObj position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "TVTargetObj{" +
                "positionType='" + positionType + '\'' +
                ", position=" + position +
                '}';
    }
}
