/*
 * Static reflection helpers reach game objects by calling methods and reading fields through a
 * readable name with a second `srg` name as backup. `invoke` and `getField` are the base layer;
 * every other helper goes through them and turns a failed lookup or a wrong result type into a
 * neutral value: null, false, 0, or an empty tag, set or list. The tag helpers read and write
 * `CompoundTag` entries, and the command-source helpers check permissions and send chat messages.
 * `getTargetedEntity` combines these helpers into a three-stage search for the living, non-player
 * entity a user is looking at.
 */
package com.norbeno.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MCBridge {

    /**
     * Tries, in order: the public method named `deobf` with exactly `argTypes`, the same lookup
     * with `srg`, and then any public method with either name whatever its parameters. The first
     * invocation that succeeds gives the result. Every failure is swallowed, so a null return can
     * mean a void or null result or that nothing worked.
     */
    public static Object invoke(Object target, String deobf, String srg, Class<?>[] argTypes, Object... args) {
        if (target == null) return null;
        // A `Class` passed as target means a static call, so the receiver becomes null.
        Class<?> clazz = (target instanceof Class<?> c) ? c : target.getClass();
        Object obj = (target instanceof Class<?>) ? null : target;

        try {
            Method m = clazz.getMethod(deobf, argTypes);
            m.setAccessible(true);
            return m.invoke(obj, args);
        } catch (Throwable t1) {
            try {
                Method m = clazz.getMethod(srg, argTypes);
                m.setAccessible(true);
                return m.invoke(obj, args);
            } catch (Throwable t2) {
                // This last pass ignores `argTypes`, so an overload with a different signature can
                // be called and fail on the given args before the loop moves on.
                for (Method m : clazz.getMethods()) {
                    if (m.getName().equals(deobf) || m.getName().equals(srg)) {
                        try {
                            m.setAccessible(true);
                            return m.invoke(obj, args);
                        } catch (Throwable ignored) {}
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks from the target's class up through its superclasses, stopping before `Object`. In each
     * class it tries a public field by `deobf`, then by `srg`, then a declared field of any
     * visibility by each name. A null return is the same for a missing field and a field holding
     * null.
     */
    public static Object getField(Object target, String deobf, String srg) {
        if (target == null) return null;
        Class<?> clazz = (target instanceof Class<?> c) ? c : target.getClass();
        Object obj = (target instanceof Class<?>) ? null : target;

        Class<?> curr = clazz;
        while (curr != null && curr != Object.class) {
            try {
                // `getField` also sees public fields inherited from supertypes, while
                // `getDeclaredField` below sees only this class's own fields, including private
                // ones.
                Field f = curr.getField(deobf);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Throwable t1) {
                try {
                    Field f = curr.getField(srg);
                    f.setAccessible(true);
                    return f.get(obj);
                } catch (Throwable t2) {
                    try {
                        Field f = curr.getDeclaredField(deobf);
                        f.setAccessible(true);
                        return f.get(obj);
                    } catch (Throwable t3) {
                        try {
                            Field f = curr.getDeclaredField(srg);
                            f.setAccessible(true);
                            return f.get(obj);
                        } catch (Throwable t4) {}
                    }
                }
            }
            curr = curr.getSuperclass();
        }

        return null;
    }

    /**
     * Reads the level from the entity, then the level's client-side flag, first as a field and
     * then through a method. Any missing piece or unexpected type yields false.
     */
    public static boolean isClientSide(Object entity) {
        if (entity == null) return false;
        try {
            Object level = invoke(entity, "level", "m_9236_", new Class<?>[0]);
            if (level == null) return false;

            // A non-Boolean field value makes this cast throw, and the catch below turns that into
            // false.
            Boolean fieldValue = (Boolean) getField(level, "isClientSide", "f_46443_");
            if (fieldValue != null) return fieldValue;

            Object methodValue = invoke(level, "isClientSide", "m_5776_", new Class<?>[0]);
            return (methodValue instanceof Boolean b) && b;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A null string becomes an empty component. The result is null only when neither name
     * resolves, and callers pass that null on.
     */
    public static Component literal(String str) {
        if (str == null) str = "";
        try {
            Method m = Component.class.getMethod("m_237113_", String.class);
            return (Component) m.invoke(null, str);
        } catch (Throwable t1) {
            try {
                Method m = Component.class.getMethod("literal", String.class);
                return (Component) m.invoke(null, str);
            } catch (Throwable t2) {
                return null;
            }
        }
    }

    /**
     * Always returns a non-null tag. A fresh fallback tag is not attached to the target, so writes
     * to it are not kept anywhere.
     */
    public static CompoundTag getPersistentData(Object target) {
        if (target == null) return new CompoundTag();
        Object res = invoke(target, "getPersistentData", "getPersistentData", new Class<?>[0]);
        return (res instanceof CompoundTag tag) ? tag : new CompoundTag();
    }

    /**
     * The fallback tag is detached from `tag`, so edits to it persist only if the caller stores it
     * with `putCompound`.
     */
    public static CompoundTag getCompound(CompoundTag tag, String key) {
        if (tag == null) return new CompoundTag();
        Object res = invoke(tag, "getCompound", "m_128469_", new Class<?>[]{String.class}, key);
        return (res instanceof CompoundTag compound) ? compound : new CompoundTag();
    }

    public static void putCompound(CompoundTag tag, String key, CompoundTag value) {
        if (tag == null || value == null) return;
        invoke(tag, "put", "m_128365_", new Class<?>[]{String.class, Tag.class}, key, value);
    }

    /**
     * Reflection boxes the int result to `Integer`; a missing tag or a failed call reads as 0.
     */
    public static int getInt(CompoundTag tag, String key) {
        if (tag == null) return 0;
        Object res = invoke(tag, "getInt", "m_128451_", new Class<?>[]{String.class}, key);
        return (res instanceof Integer i) ? i : 0;
    }

    public static void putInt(CompoundTag tag, String key, int value) {
        if (tag == null) return;
        // `int.class` picks the primitive signature, and the boxed `value` is unboxed by
        // reflection when called; the byte and boolean writers do the same.
        invoke(tag, "putInt", "m_128405_", new Class<?>[]{String.class, int.class}, key, value);
    }

    public static void putBoolean(CompoundTag tag, String key, boolean value) {
        if (tag == null) return;
        invoke(tag, "putBoolean", "m_128379_", new Class<?>[]{String.class, boolean.class}, key, value);
    }

    public static void putByte(CompoundTag tag, String key, byte value) {
        if (tag == null) return;
        invoke(tag, "putByte", "m_128344_", new Class<?>[]{String.class, byte.class}, key, value);
    }

    public static void putString(CompoundTag tag, String key, String value) {
        if (tag == null || value == null) return;
        invoke(tag, "putString", "m_128359_", new Class<?>[]{String.class, String.class}, key, value);
    }

    public static void putUUID(CompoundTag tag, String key, UUID uuid) {
        if (tag == null || uuid == null) return;
        invoke(tag, "putUUID", "m_128362_", new Class<?>[]{String.class, UUID.class}, key, uuid);
    }

    /**
     * The set is cast without checking its elements. A failed lookup gives an immutable empty set,
     * so callers must not add to it.
     */
    @SuppressWarnings("unchecked")
    public static Set<String> getAllKeys(CompoundTag tag) {
        if (tag == null) return Collections.emptySet();
        Object obj = invoke(tag, "getAllKeys", "m_128431_", new Class<?>[0]);
        return (obj instanceof Set<?> set) ? (Set<String>) set : Collections.emptySet();
    }

    public static void removeTag(CompoundTag tag, String key) {
        if (tag == null) return;
        invoke(tag, "remove", "m_128473_", new Class<?>[]{String.class}, key);
    }

    /**
     * `Boolean.TRUE.equals` treats a null or non-Boolean result as false. `hasPermission` below
     * uses the same pattern.
     */
    public static boolean consumeClick(Object keyMapping) {
        if (keyMapping == null) return false;
        Object ret = invoke(keyMapping, "consumeClick", "m_90857_", new Class<?>[0]);
        return Boolean.TRUE.equals(ret);
    }

    public static boolean hasPermission(Object source, int level) {
        if (source == null) return false;
        Object ret = invoke(source, "hasPermission", "m_6761_", new Class<?>[]{int.class}, level);
        return Boolean.TRUE.equals(ret);
    }

    /**
     * The lookup asks for a method taking a `Supplier` and a boolean, so the message is wrapped in
     * a supplier that returns the same component each time. That component may be null if
     * `literal` failed.
     */
    public static void sendSuccess(Object source, String msg, boolean log) {
        if (source == null) return;
        Component comp = literal(msg);
        Supplier<Component> supplier = () -> comp;
        invoke(source, "sendSuccess", "m_288197_", new Class<?>[]{Supplier.class, boolean.class}, supplier, log);
    }

    public static void sendFailure(Object source, String msg) {
        if (source == null) return;
        Component comp = literal(msg);
        invoke(source, "sendFailure", "m_81352_", new Class<?>[]{Component.class}, comp);
    }

    public static List<Entity> getEntitiesInAABB(Object level, Entity exclude, Object aabb, Predicate<Entity> predicate) {
        if (level == null || aabb == null) return Collections.emptyList();
        Object raw = invoke(level, "getEntities", "m_6249_", new Class<?>[]{Entity.class, AABB.class, Predicate.class}, exclude, aabb, predicate);
        // Copies into a new mutable list and drops any element that is not an `Entity`.
        if (raw instanceof List<?> list) {
            List<Entity> out = new ArrayList<>();
            for (Object o : list) {
                if (o instanceof Entity e) out.add(e);
            }
            return out;
        }
        // Immutable empty list: callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Players and non-living entities never match, except a multipart body part, which matches
     * when its parent does. A null spectator result counts as not spectating.
     */
    private static boolean isLivingTarget(Entity entity) {
        if (!(entity instanceof LivingEntity)) {
            Object parent = invoke(entity, "getParent", "m_60816_", new Class<?>[0]);
            if (parent == null) parent = getField(entity, "parentMob", "f_31011_");
            // The `p != entity` check stops a part that names itself as parent from recursing
            // forever; a longer loop of parents is not guarded.
            if (parent instanceof Entity p && p != entity) return isLivingTarget(p);
        }
        // Reached both for living entities and for non-living ones with no usable parent; the
        // latter always end here as false.
        if (!(entity instanceof LivingEntity) || entity instanceof Player) return false;
        Boolean spectator = (Boolean) invoke(entity, "isSpectator", "m_5833_", new Class<?>[0]);
        return !Boolean.TRUE.equals(spectator);
    }

    /**
     * Stage one asks the view-vector hit test. Stage two clips a ray of length `range` from the
     * eye against each candidate's slightly enlarged box. Stage three picks the nearest candidate
     * inside a narrow cone around the view direction. Stages two and three share one candidate
     * list filtered by `isLivingTarget`. A body part found at any stage is replaced by its parent.
     */
    public static Entity getTargetedEntity(Entity user, double range) {
        if (user == null) return null;

        // Try the vanilla view-vector hit test first; multipart hits resolve to their parent entity.
        try {
            // Any failure here, such as the class or method not resolving, is caught, and the
            // manual search below runs instead.
            Class<?> projectileUtilClass = Class.forName("net.minecraft.world.entity.projectile.ProjectileUtil");
            Object hitRaw = invoke(projectileUtilClass, "getHitResultOnViewVector", "m_278180_",
                    new Class<?>[]{Entity.class, Predicate.class, double.class},
                    user, (Predicate<Entity>) MCBridge::isLivingTarget, range);
            if (hitRaw != null) {
                Object hitEntity = invoke(hitRaw, "getEntity", "m_82443_", new Class<?>[0]);
                if (hitEntity instanceof Entity hit && hit != user) {
                    Object parent = invoke(hit, "getParent", "m_60816_", new Class<?>[0]);
                    if (parent instanceof Entity p) return p;
                    Object parentMob = getField(hit, "parentMob", "f_31011_");
                    if (parentMob instanceof Entity p) return p;
                    return hit;
                }
            }
        } catch (Throwable ignored) {}

        try {
            // Unboxed later, so a non-Double result throws and is caught, giving null.
            Double sx = (Double) invoke(user, "getX", "m_20185_", new Class<?>[0]);
            Double sy = (Double) invoke(user, "getEyeY", "m_20188_", new Class<?>[0]);
            Double sz = (Double) invoke(user, "getZ", "m_20189_", new Class<?>[0]);
            Object viewRaw = invoke(user, "getViewVector", "m_20154_", new Class<?>[]{float.class}, 1.0F);

            // If the view vector cannot be read, the ray points along +z.
            double dx = 0.0;
            double dy = 0.0;
            double dz = 1.0;
            if (viewRaw != null) {
                Double vx = (Double) getField(viewRaw, "x", "f_82479_");
                Double vy = (Double) getField(viewRaw, "y", "f_82480_");
                Double vz = (Double) getField(viewRaw, "z", "f_82481_");
                if (vx != null && vy != null && vz != null) {
                    dx = vx;
                    dy = vy;
                    dz = vz;
                }
            }

            // Coordinates are checked only after the view read; without a position there is
            // nothing to search from.
            if (sx == null || sy == null || sz == null) return null;

            Vec3 start = new Vec3(sx, sy, sz);
            Vec3 end = new Vec3(sx + dx * range, sy + dy * range, sz + dz * range);
            // A cube of side `2 * range` centred on the eye. For example, `range` 5 at eye (0, 64,
            // 0) spans -5..5, 59..69 and -5..5.
            AABB area = new AABB(sx - range, sy - range, sz - range, sx + range, sy + range, sz + range);
            List<Entity> candidates = getEntitiesInAABB(invoke(user, "level", "m_9236_", new Class<?>[0]), user, area, MCBridge::isLivingTarget);

            Entity bestBox = null;
            // Only hits strictly closer than `range` squared count; with `range` 5, a hit at
            // squared distance 25 is rejected.
            double bestBoxDistSq = range * range;

            for (Entity candidate : candidates) {
                Object candidateBox = invoke(candidate, "getBoundingBox", "m_20191_", new Class<?>[0]);
                if (candidateBox == null) continue;

                // `inflate` grows the box by 0.35 on every side, which makes small or thin targets
                // easier to hit. The unenlarged box is used if that call fails.
                Object inflated = invoke(candidateBox, "inflate", "m_82400_", new Class<?>[]{double.class}, 0.35D);
                Object checkBox = inflated != null ? inflated : candidateBox;

                Object clipRaw = invoke(checkBox, "clip", "m_82371_", new Class<?>[]{Vec3.class, Vec3.class}, start, end);
                if (clipRaw instanceof Optional<?> opt && opt.isPresent()) {
                    Object hitPos = opt.get();
                    Double ax = (Double) getField(hitPos, "x", "f_82479_");
                    Double ay = (Double) getField(hitPos, "y", "f_82480_");
                    Double az = (Double) getField(hitPos, "z", "f_82481_");
                    // An unreadable hit coordinate falls back to the eye coordinate, which shrinks
                    // that axis's distance to zero.
                    double hx = ax != null ? ax : sx;
                    double hy = ay != null ? ay : sy;
                    double hz = az != null ? az : sz;
                    double hdx = hx - sx;
                    double hdy = hy - sy;
                    double hdz = hz - sz;
                    double hitDistSq = hdx * hdx + hdy * hdy + hdz * hdz;
                    // Strict `<` keeps the earlier candidate when two hits are equally close.
                    if (hitDistSq < bestBoxDistSq) {
                        bestBox = candidate;
                        bestBoxDistSq = hitDistSq;
                    }
                }
            }

            // Parent resolution matches stage one: `getParent` first, then the `parentMob` field,
            // else the hit itself.
            if (bestBox != null) {
                Object parent = invoke(bestBox, "getParent", "m_60816_", new Class<?>[0]);
                if (parent instanceof Entity p) return p;
                Object parentMob = getField(bestBox, "parentMob", "f_31011_");
                if (parentMob instanceof Entity p) return p;
                return bestBox;
            }

            // Fall back to the nearest candidate within a narrow cone around the view direction.
            Entity bestCone = null;
            // Candidates are aimed at their feet plus half the eye height, or 1.0 above the feet
            // when eye height is unknown.
            double bestConeDistSq = range * range;
            double minDot = 0.965D;
            for (Entity candidate : candidates) {
                Double cx = (Double) invoke(candidate, "getX", "m_20185_", new Class<?>[0]);
                Double cy = (Double) invoke(candidate, "getY", "m_20186_", new Class<?>[0]);
                Double cz = (Double) invoke(candidate, "getZ", "m_20189_", new Class<?>[0]);
                Object eyeRaw = invoke(candidate, "getEyeHeight", "m_20192_", new Class<?>[0]);
                Double eye = eyeRaw instanceof Number n ? n.doubleValue() : null;
                if (cx == null || cy == null || cz == null) continue;

                double ty = cy + (eye != null ? eye * 0.5D : 1.0D);
                double vx = cx - sx;
                double vy = ty - sy;
                double vz = cz - sz;
                double dist = Math.sqrt(vx * vx + vy * vy + vz * vz);
                // Skips candidates within 0.5 of the eye, which also keeps the division below away
                // from zero, and those beyond `range`.
                if (dist <= 0.5D || dist > range) continue;

                // The dot product of the offset with the view direction, divided by the offset
                // length. For example, offset (0, 0, 4) with direction (0, 0, 1) gives 4 / 4 =
                // 1.0, which passes the 0.965 threshold; offset (1, 0, 4) gives about 0.970, which
                // also passes.
                double dot = (vx * dx + vy * dy + vz * dz) / dist;
                if (dot > minDot && dist * dist < bestConeDistSq) {
                    bestCone = candidate;
                    bestConeDistSq = dist * dist;
                }
            }

            if (bestCone == null) return null;
            Object parent = invoke(bestCone, "getParent", "m_60816_", new Class<?>[0]);
            if (parent instanceof Entity p) return p;
            Object parentMob = getField(bestCone, "parentMob", "f_31011_");
            if (parentMob instanceof Entity p) return p;
            return bestCone;
        } catch (Throwable ignored) {}

        // Reached only when stage two or three throws; their normal paths return earlier.
        return null;
    }
}
