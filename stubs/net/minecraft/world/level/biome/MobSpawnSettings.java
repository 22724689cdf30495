// Stand-in for Minecraft's MobSpawnSettings: spawners per mob category.
package net.minecraft.world.level.biome;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import java.util.List;
import java.util.Map;

public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) { this.spawners = spawners; }

    public WeightedRandomList<SpawnerData> m_151798_(MobCategory category) {
        return new WeightedRandomList<>(spawners.getOrDefault(category, List.of()));
    }

    public static class SpawnerData {
        public final EntityType<?> f_48404_;
        public final int f_48405_;
        public final int f_48406_;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            // Stores the type as given; Minecraft swaps a MISC-category type for the pig.
            f_48404_ = type;
            this.weight = weight;
            f_48405_ = minCount;
            f_48406_ = maxCount;
        }

        public Weight m_142631_() { return () -> weight; }
    }

    public interface Weight {
        int m_146281_();
    }
}
