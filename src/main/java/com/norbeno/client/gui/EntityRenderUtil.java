/*
 * Builds and draws the bestiary's in-GUI previews: living entities created from an entity type,
 * rotatable item models, and a representative mob sound. getOrCreateDummy creates and caches one
 * entity per type and variant in the current client level; renderEntity forces a fixed facing,
 * draws it turned by mouse angles and restores its rotation afterwards. render3DItem draws an item
 * stack inside its own pose push and pop, and getMobSound resolves a sound once per entity type
 * for playMobSound and hasMobSound. Direct calls fall back to reflective lookups, and failures
 * draw or play nothing.
 */
package com.norbeno.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.norbeno.compat.MCBridge;
import com.norbeno.data.MobVariant;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Both caches are unsynchronized HashMaps that are shared by every call. The dummy cache is
 * cleared when the client level changes; the sound cache is never cleared here.
 */
public class EntityRenderUtil {

    /** dummy entities cached per entity type and variant id. */
    private static final Map<String, LivingEntity> DUMMY_CACHE = new HashMap<>();
    /** The level the cached dummies were created in. */
    private static Object dummyLevel;
    /**
     * Optional.empty records a type with no sound, because computeIfAbsent stores nothing for a
     * null result; without it the reflective search would rerun for every silent mob.
     */
    private static final Map<Object, Optional<SoundEvent>> SOUND_CACHE = new HashMap<>();

    public static LivingEntity getOrCreateDummy(Object entityTypeObj) {
        return getOrCreateDummy(entityTypeObj, null);
    }

    public static LivingEntity getOrCreateDummy(Object entityTypeObj, MobVariant variant) {
        if (entityTypeObj == null) return null;

        Object mcObj = MCBridge.invoke(Minecraft.class, "getInstance", "m_91087_", new Class<?>[0]);
        if (mcObj == null) return null;

        Object levelObj = MCBridge.getField(mcObj, "level", "f_91073_");
        if (levelObj == null) levelObj = MCBridge.invoke(mcObj, "level", "m_91268_", new Class<?>[0]);
        if (levelObj == null) return null;
        // Dummies are bound to the level they were created in, so leaving or switching worlds
        // drops them and they are created again in the new level.
        if (levelObj != dummyLevel) {
            DUMMY_CACHE.clear();
            dummyLevel = levelObj;
        }

        String variantId = variant != null ? variant.id : "default";
        String cacheKey = entityTypeObj.toString() + "@" + variantId;

        Object finalLevelObj = levelObj;
        // A null result is not cached, so a type that cannot be created is retried on every call.
        return DUMMY_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                // The first create method taking only the level that yields a LivingEntity wins,
                // and non-living results continue the scan. Any invoke that throws ends the
                // search with null.
                for (Method m : entityTypeObj.getClass().getMethods()) {
                    if ((m.getName().equals("create") || m.getName().equals("m_20615_")) && m.getParameterCount() == 1) {
                        Object instance = m.invoke(entityTypeObj, finalLevelObj);
                        if (instance instanceof LivingEntity entity) {
                            // A failure here is ignored and does not stop the dummy being
                            // returned; variant.apply runs afterwards, so a variant may still
                            // change the name's visibility.
                            try { MCBridge.invoke(entity, "setCustomNameVisible", "m_20340_", new Class<?>[]{boolean.class}, false); } catch (Throwable t) {} // NOPMD - intentional fallback
                            if (variant != null) variant.apply(entity);
                            return entity;
                        }
                    }
                }
                return null;
            } catch (Throwable t) {
                return null;
            }
        });
    }

    public static void renderEntity(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        renderEntity(graphics, x, y, scale, mouseX, mouseY, entity, false);
    }

    /**
     * The rotation fields are saved before the fixed pose is forced and written back in the
     * finally block, so a cached dummy drawn elsewhere does not keep the preview facing.
     */
    public static void renderEntity(GuiGraphics graphics, int x, int y, int scale,
                                    float mouseX, float mouseY, LivingEntity entity, boolean skipLighting) {
        if (entity == null) return;

        try {
            Object hBoxObj = MCBridge.invoke(entity, "getBbHeight", "m_20206_", new Class<?>[0]);
            Object wBoxObj = MCBridge.invoke(entity, "getBbWidth", "m_20205_", new Class<?>[0]);
            float bbH = hBoxObj != null ? (Float) hBoxObj : 1.8f;
            float bbW = wBoxObj != null ? (Float) wBoxObj : 0.6f;

            // Width or height at most 0.1 is replaced by a default, and the larger is floored at
            // 1.8 and divides 1.8. A 3.6 by 1.0 box at scale 60 gives factor 0.5 and finalScale
            // 30; a 0.5 by 0.5 mob keeps factor 1.0, so small mobs are never enlarged. The result
            // is then clamped to 10..150.
            float maxDim = Math.max(Math.max(bbH > 0.1f ? bbH : 1.8f, bbW > 0.1f ? bbW : 0.6f), 1.8f);
            float scaleFactor = maxDim > 1.8f ? (1.8f / maxDim) : 1.0f;
            int finalScale = (int) (scale * scaleFactor);

            if (finalScale < 10) finalScale = 10;
            if (finalScale > 150) finalScale = 150;

            // Advance the entity's tick count before rendering
            try { entity.f_19797_++; } catch (Throwable t) {} // NOPMD - intentional fallback

            // Backup original rotation states
            float origYBodyRot = entity.f_20883_;
            float origYHeadRot = entity.f_20884_;
            float origYRot = entity.m_146908_();
            float origXRot = entity.m_146909_();
            float origXRotOld = entity.f_20885_;
            float origYRotOld = entity.f_20886_;

            // Every preview uses 180 degrees of body and head yaw and zero pitch, so the mouse
            // quaternions below are the only source of turning.
            float bodyRotY = 180.0f;
            float headRotY = 180.0f;
            float actualPitch = 0.0f;

            // Force a fixed facing for the preview
            entity.f_20883_ = bodyRotY;
            entity.f_20884_ = headRotY;
            entity.m_146922_(bodyRotY);
            entity.m_146926_(actualPitch);

            entity.f_20885_ = bodyRotY;
            entity.f_20886_ = headRotY;

            // Pose: flipped on Z, then rotated by mouse pitch and yaw (degrees to radians)
            Quaternionf quaternionf = new Quaternionf().rotateZ((float)Math.PI);
            quaternionf.rotateX(mouseY * (float)Math.PI / 180.0f);
            quaternionf.rotateY(mouseX * (float)Math.PI / 180.0f);
            // rotX carries only the mouse pitch and is passed as a separate argument next to the
            // combined pose in quaternionf.
            Quaternionf rotX = new Quaternionf().rotateX(mouseY * (float)Math.PI / 180.0f);

            // Draws the entity tinted almost black; the finally block resets the tint to white
            // even when drawing throws.
            if (skipLighting) {
                RenderSystem.setShaderColor(0.01F, 0.01F, 0.03F, 1.0F);
            }

            try {
                // Tried in order: the direct call, then the first public InventoryScreen method
                // found by either name, then, only if that reflective step throws, the overload
                // taking two angles, given 0.0f for both so mouse movement does not turn it.
                InventoryScreen.m_280432_(graphics, x, y, finalScale, quaternionf, rotX, entity);
            } catch (Throwable t0) {
                try {
                    for (Method m : InventoryScreen.class.getMethods()) {
                        if (m.getName().equals("renderEntityInInventory") || m.getName().equals("m_280432_")) {
                            m.invoke(null, graphics, x, y, finalScale, quaternionf, rotX, entity);
                            break;
                        }
                    }
                } catch (Throwable t1) {
                    InventoryScreen.m_274545_(graphics, x, y, finalScale, 0.0f, 0.0f, entity);
                }
            } finally {
                // Restore shader color if it was changed
                if (skipLighting) {
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                }

                // Restore original rotation values
                entity.f_20883_ = origYBodyRot;
                entity.f_20884_ = origYHeadRot;
                entity.m_146922_(origYRot);
                entity.m_146926_(origXRot);
                entity.f_20885_ = origXRotOld;
                entity.f_20886_ = origYRotOld;
            }

        } catch (Throwable t) {} // NOPMD - intentional fallback
    }

    /**
     * renders an item stack as a rotatable 3D model.
     */
    public static void render3DItem(GuiGraphics graphics, int x, int y, int scale,
                                    float mouseX, float mouseY, ItemStack itemStack) {
        // The pose stack is pushed only after these checks pass, so the early returns need no pop.
        if (itemStack == null || itemStack.m_41619_()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        ItemRenderer itemRenderer = mc.m_91291_();
        if (itemRenderer == null) return;

        PoseStack poseStack = graphics.m_280168_();
        poseStack.m_85836_();
        // The negative Y scale flips the model vertically while keeping its size equal on every
        // axis.
        poseStack.m_85837_(x, y, 150.0);
        poseStack.m_85841_(scale, -scale, scale);

        Quaternionf quaternionf = new Quaternionf();
        quaternionf.rotateX(mouseY * (float)Math.PI / 180.0f);
        quaternionf.rotateY(mouseX * (float)Math.PI / 180.0f);

        poseStack.m_252781_(quaternionf);

        RenderSystem.enableDepthTest();

        try {
            Lighting.m_84931_();
            // The FIXED display context is tried first; if drawing or flushing throws, the same
            // draw is repeated with the GUI context, and a second failure is ignored.
            itemRenderer.m_269128_(
                    itemStack, ItemDisplayContext.FIXED,
                    15728880,
                    655360,
                    poseStack,
                    graphics.m_280091_(),
                    mc.f_91073_, 0
            );
            graphics.m_280262_(); // flush buffered draws
        } catch (Throwable t0) {
            try {
                itemRenderer.m_269128_(
                        itemStack, ItemDisplayContext.GUI,
                        15728880,
                        655360,
                        poseStack,
                        graphics.m_280091_(),
                        mc.f_91073_, 0
                );
                graphics.m_280262_();
            } catch (Throwable t1) {}
        } finally {
            // Runs whether or not drawing failed, so the depth test is switched off again and the
            // push above is always matched by a pop on the shared pose stack.
            Lighting.m_84930_();
            RenderSystem.disableDepthTest();
            poseStack.m_85849_();
        }
    }

    /**
     * The sound is resolved from this entity only on the first request for its type; later
     * entities of that type, other variants included, get the cached sound or null.
     */
    public static SoundEvent getMobSound(LivingEntity entity) {
        if (entity == null) return null;
        Object typeObj = MCBridge.invoke(entity, "getType", "m_6095_", new Class<?>[0]);
        if (typeObj == null) typeObj = entity.getClass(); // fallback to the entity class as cache key
        return SOUND_CACHE.computeIfAbsent(typeObj, k -> Optional.ofNullable(resolveMobSound(entity))).orElse(null);
    }

    public static boolean hasMobSound(LivingEntity entity) {
        return getMobSound(entity) != null;
    }

    /**
     * looks up the ambient sound, then the death sound, then registered sounds named after the entity type.
     */
    private static SoundEvent resolveMobSound(LivingEntity entity) {
        // Walks from the entity's class up to, but not including, Object, most specific class
        // first, so an override wins over its parent; setAccessible lets non-public methods be
        // called. The first call returning a SoundEvent wins, and a throw abandons only this
        // stage.
        try {
            Class<?> clazz = entity.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Method m : clazz.getDeclaredMethods()) {
                    if ((m.getName().equals("getAmbientSound") || m.getName().equals("m_7515_")) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        Object val = m.invoke(entity);
                        if (val instanceof SoundEvent) return (SoundEvent) val;
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable ignored) {} // NOPMD - intentional fallback

        // Reached only when no ambient sound was found, with the same class walk for the death
        // sound.
        try {
            Class<?> clazz = entity.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Method m : clazz.getDeclaredMethods()) {
                    if ((m.getName().equals("getDeathSound") || m.getName().equals("m_5592_")) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        Object val = m.invoke(entity);
                        if (val instanceof SoundEvent) return (SoundEvent) val;
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable ignored) {} // NOPMD - intentional fallback

        try {
            Object typeObj = MCBridge.invoke(entity, "getType", "m_6095_", new Class<?>[0]);
            if (typeObj != null) {
                // Derive candidate sound names from the entity type's registry key
                ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey((EntityType<?>) typeObj);
                if (key != null) {
                    // A key of minecraft:zombie gives modid minecraft and path zombie, so the
                    // first candidate is minecraft:entity.zombie.ambient, followed by the idle,
                    // say and later suffixes in array order.
                    String regName = key.toString().toLowerCase();
                    int colon = regName.indexOf(':');
                    String modid = colon >= 0 ? regName.substring(0, colon) : "minecraft";
                    String path = colon >= 0 ? regName.substring(colon + 1) : regName;

                    String[] suffixes = new String[] {"ambient", "idle", "say", "growl", "roar", "hurt", "death", "primed", "squish", "flap", "scream"};
                    for (String suffix : suffixes) {
                        ResourceLocation soundRes = new ResourceLocation(modid, "entity." + path + "." + suffix);
                        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundRes);
                        if (sound != null) return sound;
                    }

                    // Repeats the suffixes under the minecraft namespace with the same path; for a
                    // vanilla type these are the names the first loop already tried.
                    for (String suffix : suffixes) {
                        ResourceLocation soundRes = new ResourceLocation("minecraft", "entity." + path + "." + suffix);
                        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundRes);
                        if (sound != null) return sound;
                    }
                }
            }
        } catch (Throwable ignored) {} // NOPMD - intentional fallback

        return null;
    }

    /**
     * Returns true only once a one-argument play method on the sound manager has been invoked;
     * false for a null entity, no sound, a missing client or sound manager, or any throwable.
     */
    public static boolean playMobSound(LivingEntity entity) {
        if (entity == null) return false;
        SoundEvent sound = getMobSound(entity);
        if (sound == null) return false;
        try {
            float pitch = 1.0f;
            try {
                Object pObj = MCBridge.invoke(entity, "getVoicePitch", "m_6100_", new Class<?>[0]);
                // A failed call or a voice pitch of 0.2 or below keeps 1.0; for example 1.3 is
                // used as is and 0.1 becomes 1.0.
                if (pObj != null && ((Float)pObj) > 0.2f) pitch = (Float) pObj;
            } catch (Throwable t) {} // NOPMD - intentional fallback

            Object mcObj = MCBridge.invoke(Minecraft.class, "getInstance", "m_91087_", new Class<?>[0]);
            if (mcObj == null) return false;

            Object soundManagerObj = MCBridge.invoke(mcObj, "getSoundManager", "m_91106_", new Class<?>[0]);
            if (soundManagerObj == null) return false;

            Object soundObj = null;
            try {
                // Built from the sound, the pitch and 1.0f; if the direct factory throws, the
                // first public forUI method with three parameters is invoked instead.
                soundObj = SimpleSoundInstance.m_119755_(sound, pitch, 1.0f);
            } catch (Throwable t) {
                for (Method m0 : SimpleSoundInstance.class.getMethods()) {
                    if ((m0.getName().equals("forUI") || m0.getName().equals("m_119755_")) && m0.getParameterCount() == 3) {
                        soundObj = m0.invoke(null, sound, pitch, 1.0f);
                        break;
                    }
                }
            }

            if (soundObj != null) {
                for (Method mPlay : soundManagerObj.getClass().getMethods()) {
                    if ((mPlay.getName().equals("play") || mPlay.getName().equals("m_120367_")) && mPlay.getParameterCount() == 1) {
                        mPlay.invoke(soundManagerObj, soundObj);
                        return true;
                    }
                }
            }
        } catch (Throwable t) {} // NOPMD - intentional fallback
        return false;
    }
}
