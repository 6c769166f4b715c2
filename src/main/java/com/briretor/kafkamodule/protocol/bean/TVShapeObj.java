/*
 * Holds the four edges of a shape as boxed Doubles, so each one is null until set, and unboxing a
 * null edge throws NullPointerException.
 */
package com.briretor.kafkamodule.protocol.bean;

public class TVShapeObj {
    private Double scaleLeft;
    private Double scaleTop;
    private Double scaleRight;
    private Double scaleBottom;

    public Double getScaleLeft() {
        return scaleLeft;
    }

    public void setScaleLeft(Double scaleLeft) {
        this.scaleLeft = scaleLeft;
    }

    public Double getScaleTop() {
        return scaleTop;
    }

    public void setScaleTop(Double scaleTop) {
        this.scaleTop = scaleTop;
    }

    public Double getScaleRight() {
        return scaleRight;
    }

    public void setScaleRight(Double scaleRight) {
        this.scaleRight = scaleRight;
    }

    public Double getScaleBottom() {
        return scaleBottom;
    }

    public void setScaleBottom(Double scaleBottom) {
        this.scaleBottom = scaleBottom;
    }

    /**
     * The label printed is TVTargetPositionObj, not this class's name, so log lines for this
     * object show that label.
     */
    @Override
    public String toString() {
        return "TVTargetPositionObj{" +
                "scaleLeft=" + scaleLeft +
                ", scaleTop=" + scaleTop +
                ", scaleRight=" + scaleRight +
                ", scaleBottom=" + scaleBottom +
                '}';
    }
}
