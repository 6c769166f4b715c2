// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// a walking path: its steps.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
