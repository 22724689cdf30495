// Stand-in for Minecraft's AABB: an axis-aligned box with growth and a real ray clip.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB m_82400_(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** The first point where the segment from start to end enters the box (slab method), or empty. */
    public Optional<Vec3> m_82371_(Vec3 start, Vec3 end) {
        double[] s = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] d = {end.f_82479_ - s[0], end.f_82480_ - s[1], end.f_82481_ - s[2]};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        // A start point inside the box gives the start itself here, since tMin stays 0, unlike
        // Minecraft's clip, which gives empty.
        double tMin = 0, tMax = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (s[i] < lo[i] || s[i] > hi[i]) return Optional.empty();
            } else {
                double t1 = (lo[i] - s[i]) / d[i], t2 = (hi[i] - s[i]) / d[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) return Optional.empty();
            }
        }
        return Optional.of(new Vec3(s[0] + d[0] * tMin, s[1] + d[1] * tMin, s[2] + d[2] * tMin));
    }
}
