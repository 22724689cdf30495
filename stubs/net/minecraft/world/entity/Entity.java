// Stand-in for Minecraft's Entity: a typed thing in a level with a position, facing, size and persistent data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    protected final CompoundTag saveData = new CompoundTag();
    private double x, y, z;
    private float yRot, xRot;
    public int f_19797_;
    public boolean removed;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public MinecraftServer m_20194_() { return level.server; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_20205_() { return type != null ? type.width : 0.6f; }

    public float m_20206_() { return type != null ? type.height : 1.8f; }

    public float m_20192_() { return m_20206_() * 0.85f; }

    public double m_20188_() { return y + m_20192_(); }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public AABB m_20191_() {
        double h = m_20205_() / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + m_20206_(), z + h);
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** The unit vector the entity looks along, from its yaw and pitch in degrees. */
    public Vec3 m_20154_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean m_5833_() { return false; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** Reads every saved field from the tag, as Minecraft does, so a field the tag lacks goes back to its default. */
    public void m_7378_(CompoundTag tag) {
        saveData.m_128431_().clear();
        saveData.m_128391_(tag);
    }

    public void m_7380_(CompoundTag tag) { tag.m_128391_(saveData); }

    public void m_6593_(Component name) {}

    public void m_20340_(boolean visible) {}
}
