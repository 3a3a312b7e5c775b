// Stand-in for Mojang's PoseStack, for 2D drawing: a stack of translations and scales.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    /** Current pose: x offset, y offset, x scale, y scale. */
    private double[] pose = {0, 0, 1, 1};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    public void translate(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void scale(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    /** The current pose as offset x, offset y, scale x, scale y. */
    public double[] last() {
        return pose.clone();
    }
}
