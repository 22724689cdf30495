// Stand-in for Minecraft's Player: a living entity with a profile and an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(Level level, GameProfile profile) {
        super(null, level);
        this.profile = profile;
    }

    public GameProfile m_36316_() { return profile; }

    public Inventory m_150109_() { return inventory; }

    @Override
    public float m_20192_() { return 1.62f; }
}
