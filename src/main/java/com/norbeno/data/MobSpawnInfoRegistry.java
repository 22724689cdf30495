/*
 * Maps mob identifiers to four display strings that say where and how a mob spawns: dimension,
 * habitat, light or placement, and a free-text condition. Callers go through getSpawnInfo with a
 * BestiaryEntry. It checks the fixed table filled by the static block, then a cache of computed
 * answers, then a scan of the client level's biome registry for spawners of the entry's type.
 * Last, it builds a keyword guess from the entry's mod id, path, boss flag and category. Both
 * computed paths store their result in DYNAMIC_CACHE under the entry id, so no id is computed
 * twice. All state is static and shared by every caller.
 */
package com.norbeno.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Database of vanilla and popular modded mob spawning parameters.
 * Each entry holds Dimension, Habitat, Light Level, and Condition.
 */
public class MobSpawnInfoRegistry {

    /**
     * Immutable holder of four free-text strings meant for display. Nothing parses or checks them,
     * and the constructor stores each argument as given, null included.
     */
    public static class SpawnInfo {
        public final String dimension;
        public final String habitat;
        public final String lightLevel;
        public final String condition;

        public SpawnInfo(String dimension, String habitat, String lightLevel, String condition) {
            this.dimension = dimension;
            this.habitat = habitat;
            this.lightLevel = lightLevel;
            this.condition = condition;
        }
    }

    /**
     * Fixed table keyed by the full namespaced id. Only reg and regMod write to it, and only
     * during the static block. getSpawnInfo returns these stored instances directly, so every
     * caller asking for the same id receives the same object.
     */
    private static final Map<ResourceLocation, SpawnInfo> REGISTRY = new HashMap<>();

    static {
        // --- Vanilla Hostiles ---
        reg("zombie", "Overworld", "Surface (Night), Caves", "Light Level = 0", "Burns in sunlight; spawns in packs");
        // Each reg call supplies the minecraft namespace, so "skeleton" becomes the key
        // minecraft:skeleton. An entry whose id has another namespace but the same path does not
        // match it.
        reg("skeleton", "Overworld", "Surface (Night), Caves", "Light Level = 0", "Burns in sunlight; spawns armed with bow");
        reg("creeper", "Overworld", "Surface (Night), Caves", "Light Level = 0", "Silent stalker; charged in thunderstorms");
        reg("spider", "Overworld", "Surface (Night), Caves, Forests", "Light Level = 0", "Hostile in dark; docile in bright sunlight");
        reg("cave_spider", "Overworld", "Abandoned Mineshafts", "Light Level = 0", "Spawns from Spawners in spider webs");
        reg("slime", "Overworld", "Swamps (Night), Slime Chunks (Y < 40)", "Light Level <= 7 (Swamp) / Any (Chunks)", "Swamp spawns scale with moon phase (highest at Full Moon)");
        reg("witch", "Overworld", "Swamps, Swamp Huts, Raids", "Light Level = 0", "Spawns naturally in dark or Witch Huts");
        reg("drowned", "Overworld", "Oceans, Deep Oceans, Rivers", "Light Level = 0 (Underwater)", "Spawns in water or converted from submerged Zombies");
        reg("husk", "Overworld", "Desert Biomes (Surface)", "Light Level = 0", "Immune to sunlight; attacks inflict Hunger");
        reg("stray", "Overworld", "Snowy Plains, Ice Spikes, Frozen Oceans", "Light Level = 0", "Spawns under sky; shoots Slowness tipped arrows");
        reg("phantom", "Overworld", "Overworld Sky (Y > 64)", "Player Insomnia >= 3 days", "Spawns at night if player hasn't slept in 3 days");
        reg("silverfish", "Overworld", "Strongholds, Mountain Infested Stone", "Light Level = 0 or Block Break", "Burrows inside infested stone; Stronghold spawner");
        // Dimension is one free-text string. A mob found in several dimensions therefore lists
        // them comma-separated in a single entry rather than in separate entries.
        reg("enderman", "The End, Overworld, The Nether", "The End, Overworld (Surface Night & Caves), Warped Forests", "Light Level = 0 (Overworld), Any (End / Nether)", "Requires 3-block ceiling; teleports from water & projectiles; provokes on eye contact");
        reg("warden", "Overworld", "Deep Dark (Y < 0)", "Any Light Level", "Awakens when Sculk Shriekers triggered 4 times");
        reg("guardian", "Overworld", "Ocean Monuments", "Water (Y = 39 to 61)", "Guards Ocean Monuments; fires charged laser");
        reg("elder_guardian", "Overworld", "Ocean Monuments", "Water (Monument Interior)", "3 per structure (top & wings); does not respawn");
        reg("pillager", "Overworld", "Pillager Outposts, Patrols, Village Raids", "Light Level <= 8 (Patrols)", "Spawns around Outposts and during village raids");
        reg("vindicator", "Overworld", "Woodland Mansions, Village Raids", "Structure / Raid", "Armed with iron axe; spawns in mansions or raids");
        reg("evoker", "Overworld", "Woodland Mansions, Village Raids (Wave 5+)", "Structure / Raid", "Summons Vexes and snapping fangs; drops Totem of Undying");
        reg("vex", "Overworld", "Woodland Mansions, Raids", "Summoned by Evoker", "Phases through solid walls; expires over time");
        reg("ravager", "Overworld", "Village Raids (Wave 3, 5, 7)", "Raid Spawn", "Massive illager siege beast; concussive roar");

        // --- The Nether ---
        reg("blaze", "The Nether", "Nether Fortresses", "Light Level <= 11", "Spawns on fortress walkways and Blaze Spawners");
        reg("wither_skeleton", "The Nether", "Nether Fortresses", "Light Level <= 7", "Patrols Nether Fortresses; inflicts Wither decay");
        reg("ghast", "The Nether", "Nether Wastes, Soul Sand Valleys, Basalt Deltas", "Any Light Level (5x5x5 space)", "Floats high in cavern ceiling; requires open airspace");
        reg("magma_cube", "The Nether", "Basalt Deltas, Nether Fortresses, Nether Wastes", "Any Light Level", "Very common in Basalt Deltas; splits when slain");
        reg("piglin", "The Nether", "Crimson Forests, Bastion Remnants, Nether Wastes", "Light Level <= 11", "Neutral if wearing gold; barters for gold ingots");
        reg("piglin_brute", "The Nether", "Bastion Remnants", "Structure Spawn", "Guards bastion treasure; always hostile; non-respawning");
        reg("zombified_piglin", "The Nether", "Nether Wastes, Crimson Forests, Nether Portals", "Light Level <= 11", "Peaceful until attacked; calls entire nearby horde");
        reg("hoglin", "The Nether", "Crimson Forests, Bastion Stables", "Light Level <= 7", "Aggressive boar; flees from Warped Fungi");
        // The dimension text uses a slash instead of a comma. Nothing in this class splits or
        // compares registry strings; they are shown exactly as written.
        reg("zoglin", "Overworld / The End", "Dimensions outside the Nether", "Conversion", "Created when Hoglin enters Overworld or End for 15s");
        reg("strider", "The Nether", "Nether Lava Oceans (Y <= 31)", "Lava surface", "Walks across lava; rideable with saddle and Warped Fungus");

        // --- The End ---
        reg("shulker", "The End", "End Cities (Purpur Walls)", "Structure Spawn", "Guards End Cities; disguises as purpur block");
        // "Any" is plain display text for the dimension. No code treats it as a wildcard.
        reg("endermite", "Any", "Player Ender Pearl landing", "5% chance per Ender Pearl", "Despawns after 2 minutes; despised by Endermen");
        reg("ender_dragon", "The End", "Central End Island", "Boss Arena", "Sovereign of the End; healed by End Crystals");
        reg("wither", "Any", "Player Construction", "Player Summon", "Built with 4 Soul Sand / Soil in T-shape + 3 Wither Skulls");

        // --- Vanilla Passive / Animals ---
        reg("pig", "Overworld", "Plains, Forests, Savannas, Meadows", "Light Level >= 9 (Grass Block)", "Common farm animal; rideable with saddle & carrot");
        reg("cow", "Overworld", "Plains, Forests, Meadows", "Light Level >= 9 (Grass Block)", "Provides leather, beef, and buckets of milk");
        reg("sheep", "Overworld", "Plains, Forests, Hills, Meadows", "Light Level >= 9 (Grass Block)", "Eats grass to regrow wool; shearable into 16 colors");
        reg("chicken", "Overworld", "Plains, Forests, Jungle", "Light Level >= 9 (Grass Block)", "Flutters down safely; periodically lays eggs");
        reg("wolf", "Overworld", "Taiga, Old Growth Pine, Snowy Taiga, Forest", "Light Level >= 7 (Grass Block)", "Tameable with bones; attacks sheep and skeletons");
        reg("cat", "Overworld", "Villages (with beds), Swamp Huts (Black)", "Village Spawn", "Tameable with raw fish; scares away Creepers & Phantoms");
        reg("ocelot", "Overworld", "Jungle Biomes", "Light Level >= 9 (Grass Block)", "Shy wild feline; trusts player when fed raw fish");
        reg("horse", "Overworld", "Plains, Savannas", "Light Level >= 9 (Grass Block)", "Rideable mount; varying speed, jump height, and health");
        reg("donkey", "Overworld", "Plains, Savannas, Meadows", "Light Level >= 9 (Grass Block)", "Pack animal; can be equipped with a storage chest");
        reg("mule", "Overworld", "Crossbred (Horse + Donkey)", "Breeding Only", "Equippable with chests; cannot breed");
        reg("fox", "Overworld", "Taiga, Old Growth Taiga, Snowy Taiga", "Light Level >= 9 (Grass Block)", "Nocturnal hunter; sleeps under trees; jumps for berries");
        reg("rabbit", "Overworld", "Deserts, Snowy Taiga, Flower Forests, Plains", "Light Level >= 9", "Different coat colors per biome; jumps erratically");
        reg("polar_bear", "Overworld", "Frozen Oceans, Snowy Plains, Ice Spikes", "Light Level >= 7 (Snow / Ice)", "Neutral solitary; aggressive if cub is nearby");
        reg("panda", "Overworld", "Bamboo Jungles, Sparse Jungles", "Light Level >= 9 (Grass Block)", "Has 7 distinct personality traits; loves bamboo");
        reg("bee", "Overworld", "Meadows, Plains, Flower Forests, Sunflowers", "Bee Nests on trees", "Pollinates crops; produces honey in beehives");
        reg("parrot", "Overworld", "Jungle Biomes", "Light Level >= 9 (Leaves / Grass)", "Tameable with seeds; perches on shoulders; mimics mobs");
        reg("bat", "Overworld", "Caves, Subterranean Caverns (Y < 63)", "Light Level = 0", "Hangs upside down from stone ceilings; sleeps during day");

        // --- Golems & Villagers ---
        reg("iron_golem", "Overworld", "Villages (10+ villagers), Player Built", "Village Panic or Construction", "Built from 4 Iron Blocks in T-shape + 1 Carved Pumpkin");
        reg("snow_golem", "Overworld", "Player Built", "Player Construction", "Built from 2 Snow Blocks + 1 Carved Pumpkin");
        reg("villager", "Overworld", "Villages, Cured Zombie Villagers", "Structure / Brewing", "Trades goods for emeralds; sleeps in claimed beds");
        reg("wandering_trader", "Overworld", "Spawns near player after 20 minutes", "Overworld surface", "Accompanied by 2 Trader Llamas; trades exotic goods");

        // --- Newer Mobs ---
        reg("allay", "Overworld", "Woodland Mansions, Pillager Outpost Cages", "Structure Spawn", "Gathers matching dropped items when handed a sample");
        reg("frog", "Overworld", "Swamps, Mangrove Swamps", "Warm / Temperate Wetlands", "Grows from tadpoles; 3 color variants based on biome temp");
        reg("tadpole", "Overworld", "Swamps, Mangrove Swamps", "Water", "Hatched from frogspawn; carried in water buckets");
        reg("goat", "Overworld", "Frozen Peaks, Jagged Peaks, Snowy Slopes", "Light Level >= 7 (Stone / Snow)", "High jumping leaper; rams players and mobs off cliffs");
        reg("camel", "Overworld", "Desert Villages (Center)", "Structure Spawn", "Tall desert mount; can seat two players and dash chasms");
        reg("sniffer", "Overworld", "Hatched from Sniffer Egg (Warm Ocean Ruins)", "Archaeology / Hatching", "Sniffs out ancient torchflower and pitcher pod seeds");

        // --- Vanilla Aquatics & Ambient ---
        reg("squid", "Overworld", "Oceans, Rivers (Y = 50 to 64)", "Water (Darkness or deep)", "Produces ink sacs when damaged");
        reg("glow_squid", "Overworld", "Subterranean Aquifers (Y < 30)", "Water (Complete darkness)", "Emits luminous particles in deep underground water");
        reg("dolphin", "Overworld", "Non-frozen Oceans", "Water", "Grants Dolphin's Grace; leads to shipwrecks & ruins");
        reg("turtle", "Overworld", "Warm Beach Biomes", "Sand, Light Level >= 9", "Lays eggs on home beach; drops scutes upon maturing");
        reg("axolotl", "Overworld", "Lush Caves (Above Clay blocks)", "Water (Y < 63, Complete Dark)", "Hunts aquatic creatures; feigns death to heal");
        reg("cod", "Overworld", "Normal, Cold, and Lukewarm Oceans", "Water (Y = 50 to 64)", "Schools of fish; drops raw cod and bones");
        reg("salmon", "Overworld", "Rivers, Cold Oceans, Frozen Oceans", "Water", "Leaps upstream through river waterfalls");
        reg("pufferfish", "Overworld", "Warm, Lukewarm, Deep Lukewarm Oceans", "Water", "Inflates when approached, inflicting lethal poison");
        reg("tropical_fish", "Overworld", "Warm Oceans, Lush Caves (Water)", "Water", "Features 3,584 distinct color and pattern variants");
        reg("mooshroom", "Overworld", "Mushroom Fields (Mushroom Island)", "Mycelium, Light Level >= 9", "Fungal bovine; shearable for mushrooms; soup milking");

        // --- Alex's Mobs ---
        regMod("alexsmobs", "grizzly_bear", "Overworld", "Taiga, Old Growth Pine, Snowy Taiga", "Solid Ground", "Spawns in northern taiga forests; hunts salmon");
        regMod("alexsmobs", "roadrunner", "Overworld", "Deserts, Badlands", "Solid Ground", "Dashes across desert sands; hunts rattlesnakes");
        regMod("alexsmobs", "bone_serpent", "The Nether", "Nether Lava Oceans, Basalt Deltas", "Lava", "Leaps out of Nether lava to ambush targets");
        regMod("alexsmobs", "gazelle", "Overworld", "Savannas, Plains", "Solid Ground", "Peaceful herd animal; flees when threatened");
        regMod("alexsmobs", "crocodile", "Overworld", "Swamps, Rivers, Mangrove Swamps", "Water & Land", "Amphibious apex predator; lurks partially submerged");
        regMod("alexsmobs", "fly", "Overworld", "Plains, Swamps, Forests", "Air", "Harmless insect; gathers near livestock and rotting food");
        regMod("alexsmobs", "hummingbird", "Overworld", "Flower Forests, Jungles, Meadows", "Air", "Tiny fluttering bird; drinks nectar from flowers");
        regMod("alexsmobs", "orca", "Overworld", "Frozen Oceans, Cold Oceans", "Water", "Hunts in pods; preys on seals and drowneds");
        regMod("alexsmobs", "sunbird", "Overworld", "Desert, Badlands, Savannas", "Air", "Sacred fire bird; bestows flight and regeneration");
        regMod("alexsmobs", "gorilla", "Overworld", "Jungles, Bamboo Jungles", "Solid Ground", "Peaceful until provoked; pounds chest in dominance");
        regMod("alexsmobs", "crimson_mosquito", "The Nether", "Crimson Forests", "Air", "Vicious parasitic mosquito; drinks blood to swell up");
        regMod("alexsmobs", "rattlesnake", "Overworld", "Deserts, Badlands", "Solid Ground", "Rattles warning before striking; inflicts venom");
        regMod("alexsmobs", "endergrade", "The End", "End Highlands, End Midlands", "Air / Floating", "Docile flying tardigrade; rideable across End void");
        regMod("alexsmobs", "hammerhead_shark", "Overworld", "Warm & Lukewarm Oceans", "Water", "Predatory shark; homes in on bleeding entities");
        regMod("alexsmobs", "lobster", "Overworld", "Beaches, Shallow Oceans", "Seabed", "Bottom-dwelling crustacean; molts shells");
        regMod("alexsmobs", "komodo_dragon", "Overworld", "Badlands, Warm Savannas", "Solid Ground", "Large predatory monitor lizard; inflicts septic bite");
        regMod("alexsmobs", "capuchin_monkey", "Overworld", "Jungles, Sparse Jungles", "Trees & Canopies", "Swings in trees; throws darts when threatened");
        regMod("alexsmobs", "centipede_head", "Overworld", "Caves & Underground (Y < 40)", "Darkness", "Multi-segmented centipede that stalks cavern walls");
        regMod("alexsmobs", "warped_toad", "The Nether", "Warped Forests", "Solid Ground", "Bounces through warped foliage; eats crimson mosquitoes");
        regMod("alexsmobs", "moose", "Overworld", "Snowy Taiga, Grove, Snowy Slopes", "Solid Ground", "Massive antlered herbivore; sheds antlers in spring");
        regMod("alexsmobs", "mimicube", "The End", "End City Interiors, End Highlands", "Purpur / End Stone", "Disguises as loot chests; attacks greedy players");
        regMod("alexsmobs", "raccoon", "Overworld", "Plains, Forests, Dark Forests", "Nocturnal Surface", "Sneaks near villages; scavenges dropped items");
        regMod("alexsmobs", "blobfish", "Overworld", "Deep Cold & Deep Frozen Oceans (Y < 30)", "Abyssal Waters", "Gelatinous deep-sea fish; expands under decompression");
        regMod("alexsmobs", "seal", "Overworld", "Frozen Oceans, Snowy Beaches, Icebergs", "Water & Ice", "Basks on icebergs; barks at players; preys on fish");
        regMod("alexsmobs", "cockroach", "Overworld", "Caves, Basements, Mineshafts", "Darkness", "Extreme resilience; scuttles away from light");
        regMod("alexsmobs", "shoebill", "Overworld", "Swamps, Mangrove Swamps", "Shallow Water", "Statuesque wetland bird; snaps beak with clapping noise");
        regMod("alexsmobs", "elephant", "Overworld", "Savannas, Sparse Jungles", "Solid Ground", "Towering matriarchal herds; tameable as heavy mount");
        regMod("alexsmobs", "soul_vulture", "The Nether", "Soul Sand Valleys", "Soul Sand / Air", "Perches on soul fossils; shoots searing soul fire");
        regMod("alexsmobs", "snow_leopard", "Overworld", "Snowy Slopes, Jagged Peaks, Frozen Peaks", "High Mountains", "Stealthy alpine cat; leaps down steep mountain cliffs");
        regMod("alexsmobs", "spectre", "The End", "End Islands Outer Void", "End Void Air", "Spectral phantom bird drifting through outer islands");
        regMod("alexsmobs", "crow", "Overworld", "Forests, Plains, Villages", "Trees & Air", "Highly intelligent corvid; can carry small objects");
        regMod("alexsmobs", "alligator_snapping_turtle", "Overworld", "Swamps, Rivers", "Waterbed", "Disguises as muddy riverbed; snaps with immense force");
        regMod("alexsmobs", "mungus", "Overworld", "Mushroom Fields, Lush Caves", "Mycelium", "Mushroom creature; spawns potion spore clouds");
        regMod("alexsmobs", "mantis_shrimp", "Overworld", "Warm Oceans, Coral Reefs", "Coral / Seabed", "Throws supersonic punches; cracks undersea glass");
        regMod("alexsmobs", "guster", "Overworld", "Deserts (Surface)", "Desert Winds", "Sand twister elemental; throws players into air");
        regMod("alexsmobs", "warped_mosco", "The Nether", "Transformed from Crimson Mosquito", "Warped Fungus", "Enormous flying mutant brute; slams players");
        regMod("alexsmobs", "straddler", "The Nether", "Nether Basalt Deltas, Nether Wastes", "Lava Shore", "Armored strider hunter; shoots bone harpoons");
        regMod("alexsmobs", "stradpole", "The Nether", "Nether Lava", "Lava", "Baby straddler; swims playfully in lava");
        regMod("alexsmobs", "emu", "Overworld", "Savannas, Plains", "Solid Ground", "Speedy flightless bird; pecks aggressively when struck");
        regMod("alexsmobs", "platypus", "Overworld", "Rivers, Swamps", "Water & Riverbanks", "Semi-aquatic monotreme; venomous back spurs");
        regMod("alexsmobs", "dropbear", "The Nether", "Nether Roof, Nether Caverns", "Ceiling", "Hangs upside down from nether ceilings to ambush prey");
        regMod("alexsmobs", "tasmanian_devil", "Overworld", "Forests, Savannas", "Solid Ground", "Feisty scavenger; performs fearsome spin attack");
        regMod("alexsmobs", "kangaroo", "Overworld", "Savannas, Badlands", "Solid Ground", "Marsupial boxer; mother carries joey in pouch");
        regMod("alexsmobs", "cachalot_whale", "Overworld", "Deep Oceans, Deep Frozen Oceans", "Deep Water", "Colossal sperm whale; dives deep to hunt giant squids");
        regMod("alexsmobs", "leafcutter_ant", "Overworld", "Jungles", "Jungle Floor", "Builds complex anthills; forages leaves for fungus farming");
        regMod("alexsmobs", "enderiophage", "The End", "End Highlands, End Midlands", "End Surface", "Alien bacteriophage; infects Endermen to burst spawns");
        regMod("alexsmobs", "bald_eagle", "Overworld", "Mountains, Forests, Rivers", "Air & Cliff Peaks", "Majestic bird of prey; swoops down to catch fish");
        regMod("alexsmobs", "tiger", "Overworld", "Jungles, Dark Forests, Bamboo Jungles", "Dense Foliage", "Apex stalking cat; pounces with critical damage");
        regMod("alexsmobs", "tarantula_hawk", "Overworld", "Deserts, Badlands", "Air", "Giant solitary wasp; hunts spiders and paralysis sting");
        // Text in the habitat field may name a structure or an event as well as biomes; no code
        // reads its contents.
        regMod("alexsmobs", "void_worm", "The End", "Void Worm Shrine / Outer End Void", "End Void Chasm", "Cosmic boss worm summoned by dropping Crimson Mosquito Larva in Void");
        regMod("alexsmobs", "frilled_shark", "Overworld", "Deep Oceans, Deep Cold Oceans", "Deep Water (Y < 30)", "Primitive eel-like shark; opens gaping needle jaw");
        regMod("alexsmobs", "mimic_octopus", "Overworld", "Warm Oceans, Coral Reefs", "Seabed", "Camouflages perfectly as sea floor or other creatures");
        regMod("alexsmobs", "seagull", "Overworld", "Beaches, Oceans, Coastal Cliffs", "Coastal Air", "Flocks along coastlines; steals food from players");
        regMod("alexsmobs", "froststalker", "Overworld", "Ice Spikes, Frozen Peaks, Snowy Slopes", "Glaciers & Ice", "Bipedal raptor; leaps with sharp icy talons");
        regMod("alexsmobs", "tusklin", "Overworld", "Old Growth Pine Taiga, Snowy Taiga", "Forest Ground", "Massive boars with curved tusks; digs for truffles");
        regMod("alexsmobs", "laviathan", "The Nether", "Nether Lava Oceans", "Lava", "Peaceful colossal lava creature; rideable across magma");
        regMod("alexsmobs", "cosmaw", "The End", "Outer End Islands", "End Void Air", "Floating void predator; opens giant jaws to swallow items");
        regMod("alexsmobs", "toucan", "Overworld", "Jungles, Sparse Jungles", "Canopies", "Colorful canopy bird; eats golden fruits");
        regMod("alexsmobs", "maned_wolf", "Overworld", "Savannas, Meadows", "Tall Grass", "Long-legged solitary canid; hunts small critters");
        regMod("alexsmobs", "anaconda", "Overworld", "Swamps, Jungles", "Water & Dense Foliage", "Giant constrictor snake; coils around prey");
        regMod("alexsmobs", "anteater", "Overworld", "Savannas, Jungles", "Ground", "Slurps leafcutter ants with long tongue");
        regMod("alexsmobs", "rocky_roller", "Overworld", "Dripstone Caves, Stone Shore", "Underground Stone", "Armored rocky critter; curls into rolling boulder");
        regMod("alexsmobs", "flutter", "Overworld", "Lush Caves (Clay & Azalea)", "Spore Blossoms", "Gentle subterranean moth; drinks nectar from azalea");
        regMod("alexsmobs", "gelada_monkey", "Overworld", "Meadows, Stony Peaks", "High Plateaus", "High-altitude primates; gathers in vocal troops");
        regMod("alexsmobs", "jerboa", "Overworld", "Deserts, Badlands", "Desert Sands", "Bouncing nocturnal rodent; jumps high to escape predators");
        regMod("alexsmobs", "terrapin", "Overworld", "Rivers, Swamps", "Water & Riverbanks", "Freshwater turtle; retreats into protective shell");
        regMod("alexsmobs", "comb_jelly", "Overworld", "Deep Oceans, Deep Cold Oceans", "Water", "Bioluminescent comb jelly; glows rainbow light pulses");
        regMod("alexsmobs", "cosmic_cod", "The End", "End Void, Floating Space", "Void Air", "Iridescent space fish swimming through the cosmic void");
        regMod("alexsmobs", "bunfungus", "Overworld", "Mushroom Fields, Dark Forests", "Mycelium & Shrooms", "Fungal rabbit; jumps high and kicks spores");
        regMod("alexsmobs", "bison", "Overworld", "Plains, Meadows, Snowy Plains", "Open Prairies", "Mighty prairie bovines; stampedes when disturbed");
        regMod("alexsmobs", "giant_squid", "Overworld", "Deep Cold & Deep Frozen Oceans (Y < 20)", "Abyssal Depths", "Colossal tentacled cephalopod; clashes with Cachalot Whales");
        regMod("alexsmobs", "sea_bear", "Overworld", "Deep Cold Oceans", "Underwater", "Mythical ferocious sea beast; repelled by sea bear circles");
        regMod("alexsmobs", "devils_hole_pupfish", "Overworld", "Lush Caves, Warm Aquifers", "Subterranean Waters", "Tiny endangered pupfish surviving in cave aquifers");
        regMod("alexsmobs", "catfish", "Overworld", "Rivers, Swamps", "Murky Waters", "Whiskered river bottom fish; grows to giant sizes");
        regMod("alexsmobs", "flying_fish", "Overworld", "Warm & Lukewarm Oceans", "Ocean Surface & Air", "Glides over ocean waves to escape marine predators");
        regMod("alexsmobs", "skelewag", "Overworld", "Ocean Shipwrecks, Deep Oceans", "Sunken Ships", "Undead pirate skeleton fish; spawns in sunken wrecks");
        regMod("alexsmobs", "rain_frog", "Overworld", "Savannas, Plains", "Rain / Mud", "Puffs up round body when threatened; burrows in mud");
        regMod("alexsmobs", "potoo", "Overworld", "Jungles, Dark Forests", "Tree Branches", "Nocturnal ghost bird; camouflages perfectly as tree branch");
        regMod("alexsmobs", "mudskipper", "Overworld", "Mangrove Swamps, Swamps", "Mud & Water", "Amphibious mud fish; hops between mud puddles");
        regMod("alexsmobs", "rhinoceros", "Overworld", "Savannas", "Solid Ground", "Heavy horned beast; charges furiously at intruders");
        regMod("alexsmobs", "sugar_glider", "Overworld", "Forests, Plains", "Trees", "Small gliding marsupial; glides from tall tree branches");
        regMod("alexsmobs", "farseer", "The End", "End Highlands, End Ruins", "End Stone", "Eldritch dimensional entity; peers through time and space");
        regMod("alexsmobs", "skreecher", "The End", "End Void Islands", "End Darkness", "Screaming void creature that summons Farseers");
        regMod("alexsmobs", "underminer", "Overworld", "Deepslate Caves (Y < 0), Mineshafts", "Deep Dark & Mines", "Ghostly miner haunting abandoned mine shafts");
        regMod("alexsmobs", "murmur", "The Nether", "Soul Sand Valleys, Nether Fortresses", "Soul Sand", "Two-headed spectral humanoid with detachable floating head");
        regMod("alexsmobs", "skunk", "Overworld", "Forests, Plains", "Forest Floor", "Raises tail and sprays foul liquid that blinds predators");
        regMod("alexsmobs", "banana_slug", "Overworld", "Old Growth Taiga, Lush Swamps", "Wet Forest Floor", "Bright yellow slug; leaves slippery slime trails");
        regMod("alexsmobs", "blue_jay", "Overworld", "Forests, Birch Forests", "Trees", "Vibrant songbird; feeds on seeds and small insects");
        regMod("alexsmobs", "caiman", "Overworld", "Swamps, Rivers", "Water & Land", "Smaller wetland crocodilian; preys on fish and frogs");
        // This is the last entry, and the static block ends here. The table is therefore complete
        // before any static method of the class can run.
        regMod("alexsmobs", "triops", "Overworld", "Desert Wells, Mud Puddles", "Temporary Pools", "Living prehistoric fossil crustacean; hatches after rain");
    }

    /**
     * Builds a minecraft-namespaced key from the bare id. HashMap.put replaces an existing value,
     * so if an id is registered twice, the later call wins.
     */
    private static void reg(String id, String dimension, String habitat, String lightLevel, String condition) {
        // A new SpawnInfo is made for each call, so no two keys share an instance.
        REGISTRY.put(new ResourceLocation("minecraft", id), new SpawnInfo(dimension, habitat, lightLevel, condition));
    }

    /**
     * Works like reg but takes the namespace from the caller, giving keys such as alexsmobs:orca
     * for mod mobs.
     */
    private static void regMod(String modId, String name, String dimension, String habitat, String lightLevel, String condition) {
        // A repeated namespace and name pair overwrites the earlier value, exactly as in reg.
        REGISTRY.put(new ResourceLocation(modId, name), new SpawnInfo(dimension, habitat, lightLevel, condition));
    }

    /**
     * Holds answers computed at runtime by getSpawnInfo and extractDynamicSpawnInfo. No code in
     * this class removes entries, so the first answer computed for an id is returned on every
     * later call. This applies even when that answer came from the keyword guess because no client
     * level existed at the time.
     */
    private static final Map<ResourceLocation, SpawnInfo> DYNAMIC_CACHE = new HashMap<>();

    /**
     * Resolves in a fixed order, and the first source with an answer wins: the hand-written table,
     * then the cache, then the biome scan, then the keyword heuristic. The method never returns
     * null.
     */
    public static SpawnInfo getSpawnInfo(BestiaryEntry entry) {
        // A null entry gets a new generic default on each call. That default is stored in neither
        // map.
        if (entry == null) {
            return new SpawnInfo("Overworld", "Surface & Underground", "Light Level <= 0", "Standard Spawning");
        }
        // This check comes before the cache. Because REGISTRY is never written after static
        // initialisation, a cached computed value can never shadow a hand-written one.
        if (REGISTRY.containsKey(entry.id)) {
            return REGISTRY.get(entry.id);
        }
        // A hit here is an earlier scan or heuristic result for this id. Returning it avoids
        // walking every biome again on repeated calls.
        if (DYNAMIC_CACHE.containsKey(entry.id)) {
            return DYNAMIC_CACHE.get(entry.id);
        }

        // 1. Try to extract dynamic spawn data from Minecraft's client-loaded biomes
        SpawnInfo dynamicInfo = extractDynamicSpawnInfo(entry);
        // A non-null scan result has already been put into DYNAMIC_CACHE by
        // extractDynamicSpawnInfo, so it is returned without a second put.
        if (dynamicInfo != null) {
            return dynamicInfo;
        }

        // 2. Dynamically generate heuristic spawn info for unknown modded mobs
        String dimension = "Overworld";
        // A null id becomes an empty string, so the substring tests below simply fail instead of
        // throwing. HashMap also accepts the null key used when this result is cached.
        String idStr = (entry.id != null) ? entry.id.toString().toLowerCase() : "";
        int colonIdx = idStr.indexOf(':');
        // Keeps only the part after the first colon. "mymod:soul_wraith" gives "soul_wraith", and
        // an id without a colon is used whole.
        String pathStr = (colonIdx >= 0) ? idStr.substring(colonIdx + 1) : idStr;

        // modId is lowercased so that its keyword tests ignore case; the path was already
        // lowercased with the whole id.
        String modIdLower = entry.modId.toLowerCase();
        // The branches are tried in order and the first match wins. Path "soul_wraith" hits the
        // Nether test through "soul", even if the mod id also contains "end".
        if (modIdLower.contains("nether") || pathStr.contains("nether") || pathStr.contains("blaze") || pathStr.contains("piglin") || pathStr.contains("wither") || pathStr.contains("soul")) {
            dimension = "The Nether";
        } else if (modIdLower.contains("end") || pathStr.contains("end") || pathStr.contains("void") || pathStr.contains("shulker")) {
            dimension = "The End";
        } else if (modIdLower.contains("twilight") || pathStr.contains("twilight")) {
            dimension = "Twilight Forest";
        } else if (modIdLower.contains("undergarden") || pathStr.contains("undergarden")) {
            dimension = "The Undergarden";
        } else if (modIdLower.contains("aether") || pathStr.contains("aether")) {
            dimension = "The Aether";
        }

        // These are the defaults kept when the category matches none of the branches below. The
        // light level starts from the entity's placement type, so an unknown category still gets
        // placement-based text.
        String habitat = "Wilderness & Biomes";
        String lightLevel = getPlacementString(entry.type);
        String condition = "Natural Spawning";

        // The boss flag is checked before category. A boss whose category is Hostile therefore
        // still receives the boss text.
        if (entry.isBoss) {
            habitat = "Boss Arena / Summoned";
            lightLevel = "Any Light Level";
            condition = "Summoned via ritual, relic, or boss structure";
        } else if (entry.category.equalsIgnoreCase("Hostile")) {
            if (dimension.equals("The Nether")) {
                habitat = "Nether Wastes & Fortresses";
                lightLevel = "Any Light Level";
            } else if (dimension.equals("The End")) {
                habitat = "End Islands & End Cities";
                lightLevel = "Any Light Level";
            } else {
                habitat = "Surface (Night), Caves";
                lightLevel = "Light Level <= 0 (Darkness)";
            }
            condition = "Hostile creature; attacks players on sight";
        } else if (entry.category.equalsIgnoreCase("Passive") || entry.category.equalsIgnoreCase("Creature")) {
            habitat = "Temperate Biomes & Meadows";
            lightLevel = "Light Level >= 9 (Grass Blocks)";
            condition = "Peaceful creature; flees when attacked";
        } else if (entry.category.equalsIgnoreCase("Water") || entry.category.equalsIgnoreCase("Aquatic")) {
            habitat = "Oceans, Rivers & Aquifers";
            lightLevel = "Underwater";
            condition = "Aquatic life; requires water to breathe";
        } else if (entry.category.equalsIgnoreCase("Ambient")) {
            habitat = "Caves & Dark Alcoves";
            lightLevel = "Light Level <= 4";
            condition = "Ambient creature";
        }

        // The dimension from the keyword tests is combined with whichever category branch ran.
        SpawnInfo info = new SpawnInfo(dimension, habitat, lightLevel, condition);
        // Cached so that later calls for this id return from the cache check and skip both the
        // biome scan and the keyword tests.
        DYNAMIC_CACHE.put(entry.id, info);
        return info;
    }

    /**
     * Walks every biome in the registry reached from the client level and collects those whose
     * spawn settings list a spawner for entry.type. It then turns their names, pack bounds and
     * weights into a SpawnInfo. It returns null when any lookup gives null, when nothing matches,
     * or when anything throws, which lets the caller fall back to the heuristic.
     */
    private static SpawnInfo extractDynamicSpawnInfo(BestiaryEntry entry) {
        // Without a type there is nothing to compare the spawners against.
        if (entry == null || entry.type == null) return null;
        try {
            // The level is null when no client world is loaded, and the scan then ends with null.
            net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
            if (level == null) return null;

            // registryAccess is fetched through MCBridge.invoke with two method-name strings and
            // no argument types. A null result ends the scan.
            net.minecraft.core.RegistryAccess registryAccess = (net.minecraft.core.RegistryAccess) com.norbeno.compat.MCBridge.invoke(
                    level, "registryAccess", "m_9598_", new Class[]{});
            if (registryAccess == null) return null;

            // The returned registry is typed as Registry<Biome>. A null registry ends the scan.
            net.minecraft.core.Registry<net.minecraft.world.level.biome.Biome> biomeRegistry = registryAccess.m_175515_(net.minecraft.core.registries.Registries.f_256952_);
            if (biomeRegistry == null) return null;

            // matchedBiomes keeps names in the order they were first found, which decides which
            // four are shown. minPack uses 0 to mean "not set yet".
            java.util.List<String> matchedBiomes = new java.util.ArrayList<>();
            int minPack = 0;
            int maxPack = 0;
            int totalWeight = 0;

            // Iterates every biome key in the registry, including those contributed by mods.
            for (ResourceLocation biomeLoc : biomeRegistry.m_6566_()) {
                if (biomeLoc == null) continue;
                // A key without a biome, or a biome without spawn settings, is skipped rather than
                // ending the scan.
                net.minecraft.world.level.biome.Biome biome = biomeRegistry.m_7745_(biomeLoc);
                if (biome == null) continue;
                net.minecraft.world.level.biome.MobSpawnSettings spawnSettings = biome.m_47518_();
                if (spawnSettings == null) continue;

                // Only the first matching spawner of each category is counted
                for (net.minecraft.world.entity.MobCategory category : net.minecraft.world.entity.MobCategory.values()) {
                    // Spawner lists are read per category. A missing or empty list is skipped by
                    // the check below.
                    net.minecraft.util.random.WeightedRandomList<net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData> spawners = spawnSettings.m_151798_(category);
                    if (spawners != null && !spawners.m_146338_().isEmpty()) {
                        for (net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData spawnerData : spawners.m_146338_()) {
                            // This is an identity comparison with ==, so a spawner matches only
                            // when its type field is the very same object as entry.type.
                            if (spawnerData != null && spawnerData.f_48404_ == entry.type) {
                                // Builds the display name from the path. For example
                                // "minecraft:plains" passes "plains" to formatName, while a key
                                // without a colon is passed whole.
                                String biomePath = biomeLoc.toString();
                                int colon = biomePath.indexOf(':');
                                String displayName = BestiaryEntry.formatName(colon >= 0 ? biomePath.substring(colon + 1) : biomePath);
                                // Names are de-duplicated with a linear contains check. A biome
                                // that matches in several categories is listed once.
                                if (!matchedBiomes.contains(displayName)) {
                                    matchedBiomes.add(displayName);
                                }

                                // The first match sets minPack and later matches can only lower
                                // it; maxPack only rises. Matches with bounds 2-4 and 1-3 give
                                // minPack 1 and maxPack 4.
                                if (minPack == 0 || spawnerData.f_48405_ < minPack) minPack = spawnerData.f_48405_;
                                if (spawnerData.f_48406_ > maxPack) maxPack = spawnerData.f_48406_;
                                // The weight is read inside its own try. If that read fails, only
                                // the weight is skipped, and the biome name and pack bounds
                                // already recorded are kept.
                                try {
                                    // totalWeight sums every matched spawner's weight. For example,
                                    // weights 100, 100 and 5 across three biomes give 205.
                                    totalWeight += spawnerData.m_142631_().m_146281_();
                                } catch (Throwable ignored) {}
                                // Leaving the inner loop moves on to the next category of the same
                                // biome. A mob listed under two categories in one biome therefore
                                // adds two weights and two pack ranges, though its name appears
                                // once.
                                break;
                            }
                        }
                    }
                }
            }

            // A type that appears in no biome's spawn lists yields null, so the heuristic path
            // runs instead.
            if (matchedBiomes.isEmpty()) return null;

            StringBuilder habitatBuilder = new StringBuilder();
            // At most four names are shown. Six matches give "A, B, C, D (+2 more)", and four or
            // fewer are joined with no suffix.
            for (int i = 0; i < Math.min(matchedBiomes.size(), 4); i++) {
                if (i > 0) habitatBuilder.append(", ");
                habitatBuilder.append(matchedBiomes.get(i));
            }
            if (matchedBiomes.size() > 4) {
                habitatBuilder.append(" (+").append(matchedBiomes.size() - 4).append(" more)");
            }

            // The dimension is inferred from all matched names, not only the four that are
            // displayed.
            String dimension = inferDimensionFromBiomes(matchedBiomes, entry);
            // The light text comes from the same placement lookup that the heuristic path uses.
            String lightLevel = getPlacementString(entry.type);
            String condition = "Natural Spawning";
            // Pack text appears only when both bounds are positive. Bounds 4 and 4 give "Pack
            // size: 4", and 2 and 4 give "Pack size: 2-4".
            if (minPack > 0 && maxPack > 0) {
                if (minPack == maxPack) {
                    condition = "Pack size: " + minPack;
                } else {
                    condition = "Pack size: " + minPack + "-" + maxPack;
                }
            }
            // The weight is appended only when positive. Without pack bounds, a total of 10 gives
            // "Natural Spawning (Spawn Weight: 10)".
            if (totalWeight > 0) {
                condition += " (Spawn Weight: " + totalWeight + ")";
            }

            SpawnInfo info = new SpawnInfo(dimension, habitatBuilder.toString(), lightLevel, condition);
            // Cached here, so getSpawnInfo returns this result without storing it again.
            DYNAMIC_CACHE.put(entry.id, info);
            return info;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Asks SpawnPlacements for the type's placement through MCBridge and maps the text of the
     * result to a label. A null result, a non-EntityType argument, a placement name matching no
     * keyword, or any exception all give "Surface & Underground".
     */
    private static String getPlacementString(Object type) {
        if (type instanceof net.minecraft.world.entity.EntityType<?>) {
            try {
                Object placementType = com.norbeno.compat.MCBridge.invoke(
                        net.minecraft.world.entity.SpawnPlacements.class, "getPlacementType", "m_21752_",
                        new Class[]{net.minecraft.world.entity.EntityType.class},
                        type);
                if (placementType == null) return "Surface & Underground";
                // The placement is matched through its uppercased string form, so the keyword
                // tests do not depend on letter case.
                String typeName = placementType.toString().toUpperCase();
                // The keywords are tested in order and the first one contained wins. A name
                // containing both GROUND and WATER reads as "Solid Ground".
                if (typeName.contains("GROUND")) return "Solid Ground";
                else if (typeName.contains("WATER")) return "Underwater / Aquifers";
                else if (typeName.contains("LAVA")) return "Lava Surface & Fluids";
                else if (typeName.contains("NO_RESTRICTIONS")) return "Air / Unrestricted";
            } catch (Throwable ignored) {}
        }
        // Also reached when a placement string contains none of the four keywords, because those
        // ifs fall through.
        return "Surface & Underground";
    }

    /**
     * Joins the names with List.toString, lowercases the result, and tests keywords in order.
     * ["Soul Sand Valley", "Plains"] becomes "[soul sand valley, plains]", which returns The
     * Nether.
     */
    private static String inferDimensionFromBiomes(java.util.List<String> biomeNames, BestiaryEntry entry) {
        String allBiomes = biomeNames.toString().toLowerCase();
        // Because the whole list is tested as one string, a keyword in any single name decides the
        // result. Nether keywords come first, so a list mixing Nether and End names gives The
        // Nether.
        if (allBiomes.contains("nether") || allBiomes.contains("crimson") || allBiomes.contains("warped") || allBiomes.contains("basalt") || allBiomes.contains("soul")) {
            return "The Nether";
        } else if (allBiomes.contains("end") || allBiomes.contains("void")) {
            return "The End";
        } else if (allBiomes.contains("twilight")) {
            return "Twilight Forest";
        } else if (allBiomes.contains("aether")) {
            return "The Aether";
        }
        // Overworld is the fallback when no keyword appears. This chain has no Undergarden test,
        // so such names reach Overworld unless another keyword matches.
        return "Overworld";
    }
}
