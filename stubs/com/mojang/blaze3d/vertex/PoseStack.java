package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/** Stand-in for the game's PoseStack (the game cannot be had here): a stack of pose matrices. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f())); }

    public Pose last() { return poses.peek(); }
    public Pose m_85850_() { return last(); }
    public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose))); }
    public void m_85836_() { pushPose(); }
    public void popPose() { poses.pop(); }
    public void m_85849_() { popPose(); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void m_252880_(float x, float y, float z) { translate(x, y, z); }

    /**
     * Holds only the position matrix in this stub, while the game's Pose also carries a normal
     * matrix.
     */
    public static class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f pose() { return pose; }
        public Matrix4f m_252922_() { return pose(); }
    }
}
