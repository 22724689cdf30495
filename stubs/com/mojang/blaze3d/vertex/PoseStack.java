// Stand-in for Mojang's PoseStack: a stack of 2D translate-and-scale transforms (depth and rotation are ignored).
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] pose = {0, 0, 1, 1};

    public void m_85836_() { stack.push(pose.clone()); }

    public void m_85849_() { pose = stack.pop(); }

    public void m_85837_(double x, double y, double z) { pose[0] += x * pose[2]; pose[1] += y * pose[3]; }

    public void m_85841_(float x, float y, float z) { pose[2] *= x; pose[3] *= y; }

    public void m_252781_(Quaternionf rotation) {}

    /**
     * Not in the real PoseStack: maps a local x to a pixel, rounded to the nearest int.
     */
    public int x(double x) { return (int) Math.round(pose[0] + x * pose[2]); }

    public int y(double y) { return (int) Math.round(pose[1] + y * pose[3]); }

    public double scale() { return Math.abs(pose[2]); }
}
