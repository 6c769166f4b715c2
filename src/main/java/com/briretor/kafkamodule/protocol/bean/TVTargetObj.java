package com.briretor.kafkamodule.protocol.bean;

/**
 * One entry of TVFilterObj.targetList: the box (scale values) and the frame size it refers to.
 * createDrawbox reads width and height, so both must be present.
 */
public class TVTargetObj {

    private TVTargetFilterObj target;
    private Double width;
    private Double height;

    public TVTargetFilterObj getTarget() {
        return target;
    }

    public void setTarget(TVTargetFilterObj target) {
        this.target = target;
    }

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "TVTargetObj{" +
                "target=" + target +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
