/*
 * Keeps a per-player count of mob kills in the player's persistent data and keeps each client's
 * copy in step. Mod-bus listeners start networking and the leveling modules during common setup,
 * then build the bestiary registry and loot data once loading completes; game-bus handlers refresh
 * the loot data when the server starts, a loot table loads or tags update. A death credits a
 * player found through the damage source, its owner, the victim's last attacker or a boss
 * proximity check, adds one to that kill count and sends a one-entry sync. Logging in and
 * /bestiary rebuild and send the full map, while admin subcommands clear the counts or raise them
 * to a tier's threshold.
 */
package com.norbeno;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.norbeno.compat.MCBridge;
import com.norbeno.data.BestiaryEntry;
import com.norbeno.data.BestiaryRegistry;
import com.norbeno.data.LootTableHelper;
import com.norbeno.modules.LevelingModuleManager;
import com.norbeno.network.NetworkHandler;
import com.norbeno.network.OpenBestiaryPacket;
import com.norbeno.network.SyncBestiaryPacket;
import com.norbeno.network.SyncSingleKillPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("universal_bestiary")
public class NorbeNo {
    public static final String MOD_ID = "universal_bestiary";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public NorbeNo() {
        // Setup listeners go on the mod bus, while register(this) puts every @SubscribeEvent
        // method of this instance on the game bus; the two buses carry different events.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::loadComplete);

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("[Universal Bestiary] Initializing universal networking & leveling modules...");
        NetworkHandler.init();
        // The selected module is read only after init has run, so the log line reports the module
        // that init chose.
        LevelingModuleManager.get().init();
        LOGGER.info("[Universal Bestiary] Active leveling module: {}", LevelingModuleManager.get().getSelectedModule().getDisplayName());
    }

    private void loadComplete(final FMLLoadCompleteEvent event) {
        // enqueueWork runs the task on the main thread after the load-complete event; the registry
        // is built before LootTableHelper.init within the same task.
        event.enqueueWork(() -> {
            LOGGER.info("[Universal Bestiary] Performing dynamic mob registration & loot table initialization...");
            BestiaryRegistry.get().init();
            LootTableHelper.init();
        });
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Loot data is refreshed again against the running server, which does not exist yet when
        // load completion runs.
        LootTableHelper.refreshWithLiveServer(event.getServer());
    }

    @SubscribeEvent
    public void onLootTableLoad(LootTableLoadEvent event) {
        // Each loot table is forwarded with its id as it loads, so the helper can record drops
        // table by table.
        LootTableHelper.onLootTableLoaded(event.getName(), event.getTable());
    }

    @SubscribeEvent
    public void onTagsUpdated(TagsUpdatedEvent event) {
        // A tag reload re-runs the same loot initialization that load completion ran.
        LootTableHelper.init();
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity living = event.getEntity();
        // Deaths on the client side are ignored so each kill is counted once, by the server.
        if (living == null || MCBridge.isClientSide(living)) return;

        // 1. Resolve the responsible player
        ServerPlayer player = null;
        // Credit is tried in order: the source entity if it is a player, else that entity's owner,
        // else the victim's last attacker, else the nearest player to a boss-like victim. Each
        // later step runs only while player is still null.
        Entity sourceEntity = (Entity) MCBridge.invoke(event.getSource(), "getEntity", "m_7639_", new Class[0]);

        if (sourceEntity instanceof ServerPlayer sp) {
            player = sp;
        } else if (sourceEntity != null) {
            // Credit the owner of a summoned or owned entity
            Object owner = MCBridge.invoke(sourceEntity, "getOwner", "m_269323_", new Class[0]);
            if (owner == null) {
                // The second getOwner lookup runs only when the first returned null.
                owner = MCBridge.invoke(sourceEntity, "getOwner", "m_142454_", new Class[0]);
            }
            // Only an owner that is a ServerPlayer is credited; any other owner leaves player null
            // for the later fallbacks.
            if (owner instanceof ServerPlayer ownerPlayer) {
                player = ownerPlayer;
            }
        }

        // Fall back to the last mob that hurt the entity
        try {
            // Any throwable from this lookup is swallowed, and the boss check below still runs.
            if (player == null) {
                Object lastHurt = MCBridge.invoke(living, "getLastHurtByMob", "m_21188_", new Class[0]);
                if (lastHurt instanceof ServerPlayer sp) {
                    player = sp;
                }
            }
        } catch (Throwable t) {}

        // Boss heuristic: if the dead entity looks like a boss, credit the nearest player within 64 blocks
        if (player == null) {
            try {
                // The level is the object searched for nearby players; when it is null the whole
                // boss check is skipped.
                Object serverLevel = MCBridge.invoke(living, "level", "m_9236_", new Class[0]);
                if (serverLevel != null) {
                    EntityType<?> et = (EntityType<?>) MCBridge.invoke(living, "getType", "m_6095_", new Class[0]);
                    ResourceLocation rl = et != null ? ForgeRegistries.ENTITY_TYPES.getKey(et) : null;
                    // The id string is lowercased and empty when the type or its key is missing,
                    // so the substring tests below simply fail.
                    String rlStr = rl != null ? rl.toString().toLowerCase() : "";
                    
                    double maxHealth = 0.0;
                    try {
                        // If max health cannot be read or cast it stays 0.0, which leaves only the
                        // id tests to decide.
                        maxHealth = ((Number) MCBridge.invoke(living, "getMaxHealth", "m_21233_", new Class[0])).doubleValue();
                    } catch (Throwable t) {}

                    // Health alone is enough: a victim with 150 max health qualifies, while one
                    // with 20 must match an id test. The wither test accepts an id ending in
                    // ":wither" or the bare string "wither".
                    boolean likelyBossMatch = (maxHealth >= 100.0)
                            || rlStr.contains("armageddon") || rlStr.contains("boss") || rlStr.contains("dead_king")
                            || rlStr.endsWith(":wither") || rlStr.equals("wither")
                            || rlStr.contains("elder_guardian") || rlStr.contains("ignis");

                    if (likelyBossMatch) {
                        Double x = (Double) MCBridge.invoke(living, "getX", "m_20185_", new Class[0]);
                        Double y = (Double) MCBridge.invoke(living, "getY", "m_20186_", new Class[0]);
                        Double z = (Double) MCBridge.invoke(living, "getZ", "m_20189_", new Class[0]);

                        // The coordinates come back boxed; if any one is null the search is
                        // skipped and nobody is credited.
                        if (x != null && y != null && z != null) {
                            // Searches for the nearest player within 64 blocks of the death
                            // position, passing false as the final boolean argument.
                            Object nearest = MCBridge.invoke(serverLevel, "getNearestPlayer", "m_45930_",
                                    new Class[]{double.class, double.class, double.class, double.class, boolean.class},
                                    x, y, z, 64.0, false);
                            // Only a ServerPlayer result is credited; when every step fails the
                            // kill is not recorded for anyone.
                            if (nearest instanceof ServerPlayer sp) {
                                player = sp;
                            }
                        }
                    }
                }
            } catch (Throwable t) {}
        }

        // 2. If a player is found, increment their kill count and synchronize
        if (player != null) {
            EntityType<?> entityType = (EntityType<?>) MCBridge.invoke(living, "getType", "m_6095_", new Class[0]);
            if (entityType != null) {
                ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
                if (rl != null) {
                    // Counts are keyed by the normalized id string, the same key that
                    // syncPlayerKills and both unlock commands read and write.
                    ResourceLocation normalizedRl = BestiaryRegistry.normalizeEntityId(rl);
                    CompoundTag data = MCBridge.getPersistentData(player);
                    CompoundTag kills = MCBridge.getCompound(data, "universal_bestiary_kills");

                    // The stored value plus one becomes the new count, so a stored 4 becomes 5.
                    int count = MCBridge.getInt(kills, normalizedRl.toString()) + 1;
                    MCBridge.putInt(kills, normalizedRl.toString(), count);
                    // The compound is put back into the persistent data after the increment so the
                    // updated tag is the one stored.
                    MCBridge.putCompound(data, "universal_bestiary_kills", kills);

                    // Only the changed entry and its new total are sent, not the full map.
                    NetworkHandler.sendToPlayer(player, new SyncSingleKillPacket(normalizedRl, count));
                }
            }
        }
    }

    /**
     * Rebuilds the stored kills and sends the full map to the player. Vanilla stats can only raise
     * counts, then the Dead King backfill may add one entry, and then the result is stored. Both
     * are skipped once the player's kills were reset, so a reset stays in force. An exception that
     * escapes the inner blocks skips the send entirely, because the outer catch swallows it.
     */
    public static void syncPlayerKills(ServerPlayer player) {
        if (player == null) return;
        try {
            CompoundTag data = MCBridge.getPersistentData(player);
            CompoundTag kills = MCBridge.getCompound(data, "universal_bestiary_kills");
            // Any positive value under "universal_bestiary_reset" counts as reset; the reset
            // subcommand writes 1 there.
            boolean wasReset = MCBridge.getInt(data, "universal_bestiary_reset") > 0;

            // Automatically sync vanilla entity kill statistics if they are higher
            try {
                // A failure getting the stats counter or looping over types skips the vanilla
                // merge only; the backfill below still runs.
                ServerStatsCounter stats = player.m_8951_();
                if (stats != null && !wasReset) {
                    // Every registered entity type is checked, including types that have no
                    // bestiary entry.
                    for (EntityType<?> et : ForgeRegistries.ENTITY_TYPES.getValues()) {
                        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(et);
                        if (rl != null) {
                            try {
                                // Vanilla stats are stored under the normalized id, as kills are.
                                // A stat only replaces the stored count when it is higher, so this
                                // never lowers a count. For example, stat 12 and stored 5 give 12;
                                // stat 3 and stored 5 keep 5.
                                int vanillaCount = stats.m_13017_(Stats.f_12986_, et);
                                // A stat of zero writes nothing, so types never killed get no key
                                // from this loop.
                                if (vanillaCount > 0) {
                                    String key = BestiaryRegistry.normalizeEntityId(rl).toString();
                                    int currentCount = MCBridge.getInt(kills, key);
                                    if (vanillaCount > currentCount) {
                                        MCBridge.putInt(kills, key, vanillaCount);
                                    }
                                }
                            } catch (Throwable t) {}
                        }
                    }
                }
            } catch (Throwable t) {}

            // Backfill a Dead King kill from the blood staff advancement or possession of a blood staff
            try {
                int currentDKKills = MCBridge.getInt(kills, "irons_spellbooks:dead_king");
                // The backfill only applies when no Dead King kill is recorded and the kills were
                // never reset. It writes exactly 1, so an existing count is never changed.
                if (currentDKKills <= 0 && !wasReset) {
                    boolean shouldBackfill = false;

                    // 1. Server advancement check
                    Object server = MCBridge.invoke(player, "getServer", "m_20194_", new Class[0]);
                    if (server != null) {
                        Object advancementManager = MCBridge.invoke(server, "getAdvancements", "m_129898_", new Class[0]);
                        if (advancementManager != null) {
                            Object adv = MCBridge.invoke(advancementManager, "getAdvancement", "m_136041_",
                                    new Class[]{ResourceLocation.class},
                                    new ResourceLocation("irons_spellbooks", "irons_spellbooks/staff_blood_staff"));
                            if (adv != null) {
                                Object progAccess = MCBridge.invoke(player, "getAdvancements", "m_8960_", new Class[0]);
                                if (progAccess != null) {
                                    Object prog = MCBridge.invoke(progAccess, "getOrStartProgress", "m_135996_",
                                            new Class[]{adv.getClass()}, adv);
                                    if (prog != null) {
                                        Boolean done = (Boolean) MCBridge.invoke(prog, "isDone", "m_8193_", new Class[0]);
                                        if (Boolean.TRUE.equals(done)) {
                                            shouldBackfill = true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 2. Item possession check fallback
                    if (!shouldBackfill) {
                        // The inventory scan runs only when the advancement check did not already
                        // set shouldBackfill.
                        try {
                            Object inv = MCBridge.invoke(player, "getInventory", "m_150109_", new Class[0]);
                            if (inv != null) {
                                Object itemsObj = MCBridge.getField(inv, "items", "f_35974_");
                                // Only the list in the items field is scanned; the first item
                                // whose id contains "blood_staff" ends the loop.
                                if (itemsObj instanceof List<?> items) {
                                    for (Object stackObj : items) {
                                        if (stackObj != null) {
                                            Object item = MCBridge.invoke(stackObj, "getItem", "m_41720_", new Class[0]);
                                            if (item != null) {
                                                ResourceLocation itemId = ForgeRegistries.ITEMS.getKey((Item) item);
                                                if (itemId != null && itemId.toString().contains("blood_staff")) {
                                                    shouldBackfill = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable t) {}
                    }

                    if (shouldBackfill) {
                        MCBridge.putInt(kills, "irons_spellbooks:dead_king", 1);
                        LOGGER.info("[Universal Bestiary] Backfilled Dead King kill for player based on advancement or blood staff possession.");
                    }
                }
            } catch (Throwable t) {}

            // The compound is stored after both merges, even when neither of them changed it.
            MCBridge.putCompound(data, "universal_bestiary_kills", kills);

            Map<ResourceLocation, Integer> killMap = new HashMap<>();
            for (String key : MCBridge.getAllKeys(kills)) {
                try {
                    // A key that fails to parse as a ResourceLocation is dropped alone, so one bad
                    // key does not stop the rest of the map.
                    killMap.put(new ResourceLocation(key), MCBridge.getInt(kills, key));
                } catch (Throwable t) {}
            }

            // Unlike the death handler, this sends the complete map in one packet.
            NetworkHandler.sendToPlayer(player, new SyncBestiaryPacket(killMap));
        } catch (Throwable t) {}
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are synced on login.
        if (event.getEntity() instanceof ServerPlayer sp) {
            syncPlayerKills(sp);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Builds /bestiary, /bestiary reset, /bestiary unlock [tier] and /bestiary unlock all
        // [tier]; reset and unlock need permission level 2, and the tier argument only accepts 1
        // to 4.
        event.getDispatcher().register(
            LiteralArgumentBuilder.<CommandSourceStack>literal("bestiary")
                .executes(ctx -> {
                    Object sourceEntity = MCBridge.invoke(ctx.getSource(), "getEntity", "m_81373_", new Class[0]);
                    if (sourceEntity instanceof ServerPlayer player) {
                        // Kills are synced before the open packet, so the current counts are sent
                        // ahead of the request to show the GUI.
                        syncPlayerKills(player);
                        NetworkHandler.sendToPlayer(player, new OpenBestiaryPacket());
                        return 1;
                    }
                    // Sources that are not players, such as the console, get a failure message and
                    // result 0.
                    MCBridge.sendFailure(ctx.getSource(), "Only players can open the bestiary GUI.");
                    return 0;
                })
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("reset")
                    .requires(src -> MCBridge.hasPermission(src, 2))
                    .executes(ctx -> {
                        Object sourceEntity = MCBridge.invoke(ctx.getSource(), "getEntity", "m_81373_", new Class[0]);
                        // The reset applies to the player running the command; any other source
                        // returns 0 without a message.
                        if (sourceEntity instanceof ServerPlayer player) {
                            // Removing the whole tag clears every entry. The empty map sent next
                            // tells the client there are no kills. The reset mark keeps later
                            // syncs from refilling them from vanilla stats or the backfill.
                            MCBridge.removeTag(MCBridge.getPersistentData(player), "universal_bestiary_kills");
                            MCBridge.putInt(MCBridge.getPersistentData(player), "universal_bestiary_reset", 1);
                            
                            // Immediately sync the player - clear all kills
                            NetworkHandler.sendToPlayer(player, new SyncBestiaryPacket(new HashMap<>()));
                            
                            Object profile = MCBridge.invoke(player, "getGameProfile", "m_36316_", new Class[0]);
                            // The name falls back to "Player" when no profile is returned; true
                            // also broadcasts the success message.
                            String name = profile != null ? (String) MCBridge.invoke(profile, "getName", "getName", new Class[0]) : "Player";
                            MCBridge.sendSuccess(ctx.getSource(), "Bestiary kills reset for " + name, true);
                            return 1;
                        }
                        return 0;
                    })
                )
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("unlock")
                    .requires(src -> MCBridge.hasPermission(src, 2))
                    .executes(ctx -> {
                        // Leaving out the tier means tier 4.
                        return unlockTargetedMob(ctx.getSource(), 4); // Default to Tier IV
                    })
                    .then(RequiredArgumentBuilder.<CommandSourceStack, Integer>argument("tier", IntegerArgumentType.integer(1, 4))
                        .executes(ctx -> {
                            int tier = IntegerArgumentType.getInteger(ctx, "tier");
                            return unlockTargetedMob(ctx.getSource(), tier);
                        })
                    )
                    .then(LiteralArgumentBuilder.<CommandSourceStack>literal("all")
                        .executes(ctx -> {
                            return unlockAllMobs(ctx.getSource(), 4); // Default to Tier IV
                        })
                        .then(RequiredArgumentBuilder.<CommandSourceStack, Integer>argument("tier", IntegerArgumentType.integer(1, 4))
                            .executes(ctx -> {
                                int tier = IntegerArgumentType.getInteger(ctx, "tier");
                                return unlockAllMobs(ctx.getSource(), tier);
                            })
                        )
                    )
                )
        );
    }

    /**
     * Raises the stored count for the entity the player looks at within 32 blocks to at least the
     * tier's threshold, then syncs and reports it.
     */
    private static int unlockTargetedMob(CommandSourceStack source, int tier) {
        Object sourceEntity = MCBridge.invoke(source, "getEntity", "m_81373_", new Class[0]);
        if (sourceEntity instanceof ServerPlayer player) {
            Entity targeted = MCBridge.getTargetedEntity(player, 32.0);
            if (targeted == null) {
                MCBridge.sendFailure(source, "§c[Bestiary Compendium] No mob in line of sight! Look directly at a mob within 32 blocks (or use §e/bestiary unlock all§c).");
                return 0;
            }

            EntityType<?> et = (EntityType<?>) MCBridge.invoke(targeted, "getType", "m_6095_", new Class[0]);
            ResourceLocation rl = et != null ? ForgeRegistries.ENTITY_TYPES.getKey(et) : null;
            if (rl == null) {
                MCBridge.sendFailure(source, "§c[Bestiary Compendium] Targeted entity has no registered entity type.");
                return 0;
            }

            ResourceLocation normalizedId = BestiaryRegistry.normalizeEntityId(rl);
            BestiaryEntry entry = BestiaryRegistry.get().getEntry(normalizedId);
            // Without a registry entry the threshold falls back to 1, 10, 25 or 50 for tiers 1 to
            // 4, so tier 3 needs 25.
            int requiredKills = (entry != null) ? entry.getRequiredKillsForTier(tier) : (tier == 4 ? 50 : (tier == 3 ? 25 : (tier == 2 ? 10 : 1)));

            CompoundTag data = MCBridge.getPersistentData(player);
            CompoundTag kills = MCBridge.getCompound(data, "universal_bestiary_kills");
            int existing = MCBridge.getInt(kills, normalizedId.toString());
            // Math.max never lowers a count: an existing 40 stays 40 for a tier needing 25, while
            // an existing 3 becomes 25.
            int newCount = Math.max(existing, requiredKills);
            MCBridge.putInt(kills, normalizedId.toString(), newCount);
            MCBridge.putCompound(data, "universal_bestiary_kills", kills);

            // Sync modified kills to client immediately
            NetworkHandler.sendToPlayer(player, new SyncSingleKillPacket(normalizedId, newCount));

            String cleanName = entry != null ? entry.getCleanName() : normalizedId.toString();
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // Filled stars count up to the tier and hollow ones fill the rest, so tier 2 gives
                // two filled and two hollow.
                stars.append(i < tier ? "§6★" : "§8☆");
            }
            MCBridge.sendSuccess(source, "§a[Bestiary Compendium] Unlocked §e" + cleanName + " §7(" + normalizedId + ") §ato Tier " + tier + " " + stars + " §7(" + newCount + " kills recorded)!", true);
            return 1;
        }
        MCBridge.sendFailure(source, "Only players can use this command.");
        return 0;
    }

    /**
     * Applies the same raise-to-threshold rule to every registry entry and sends the results in
     * one bulk packet.
     */
    private static int unlockAllMobs(CommandSourceStack source, int tier) {
        Object sourceEntity = MCBridge.invoke(source, "getEntity", "m_81373_", new Class[0]);
        if (sourceEntity instanceof ServerPlayer player) {
            CompoundTag data = MCBridge.getPersistentData(player);
            CompoundTag kills = MCBridge.getCompound(data, "universal_bestiary_kills");

            Map<ResourceLocation, Integer> syncMap = new HashMap<>();
            List<BestiaryEntry> allEntries = BestiaryRegistry.get().getAllEntries();

            for (BestiaryEntry entry : allEntries) {
                int requiredKills = entry.getRequiredKillsForTier(tier);
                // Keys are taken from entry.id as it is, with no normalizeEntityId call.
                int existing = MCBridge.getInt(kills, entry.id.toString());
                int newCount = Math.max(existing, requiredKills);
                MCBridge.putInt(kills, entry.id.toString(), newCount);
                syncMap.put(entry.id, newCount);
            }

            MCBridge.putCompound(data, "universal_bestiary_kills", kills);

            // Sync all modified kills to client in a single bulk sync packet
            NetworkHandler.sendToPlayer(player, new SyncBestiaryPacket(syncMap));

            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                stars.append(i < tier ? "§6★" : "§8☆");
            }
            MCBridge.sendSuccess(source, "§a[Bestiary Compendium] Unlocked all " + allEntries.size() + " compendium entries to Tier " + tier + " " + stars + "!", true);
            // The command result is the entry count, which is 0 when the registry is empty.
            return allEntries.size();
        }
        MCBridge.sendFailure(source, "Only players can use this command.");
        return 0;
    }
}
