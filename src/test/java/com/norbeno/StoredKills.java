package com.norbeno;

import host.TestHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.HashMap;
import java.util.Map;

/** Reads and writes the kills the host player has stored, and makes mobs of the sample world. */
final class StoredKills {
    static final String KEY = "universal_bestiary_kills";

    private StoredKills() {}

    static CompoundTag tag() { return TestHost.get().player.getPersistentData().m_128469_(KEY); }

    static int get(String id) { return tag().m_128451_(id); }

    static void put(String id, int count) {
        CompoundTag kills = tag();
        kills.m_128405_(id, count);
        TestHost.get().player.getPersistentData().m_128365_(KEY, kills);
    }

    static Map<ResourceLocation, Integer> asMap() {
        Map<ResourceLocation, Integer> map = new HashMap<>();
        for (String key : tag().m_128431_()) map.put(new ResourceLocation(key), tag().m_128451_(key));
        return map;
    }

    /** A mob of the type in the server level at the position, not added to the world. */
    static LivingEntity mob(String id, double x, double y, double z) {
        LivingEntity e = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(TestHost.get().level);
        e.setPos(x, y, z);
        return e;
    }
}
