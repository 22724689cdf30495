/*
 * Holds a fixed table of short descriptive texts for mob types, keyed by ResourceLocation in the
 * minecraft namespace. The static block fills the table through reg once, when the class is
 * initialised, and no shown code changes it afterwards. hasLore and getLore then only read it.
 * Both refuse any id whose string form does not begin with minecraft:, so ids from other
 * namespaces never reach the map.
 */
package com.norbeno.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MobLoreRegistry {
    /**
     * A plain HashMap is enough because every write happens in the static initializer, and class
     * initialisation makes those writes visible to any thread that later uses the class. No code
     * here iterates the map, so its lack of ordering does not matter.
     */
    private static final Map<ResourceLocation, String> LORE = new HashMap<>();

    static {
        // Texts are stored exactly as written; nothing here wraps, truncates or translates them,
        // so fitting them on screen is left to whoever displays them.
        reg("creeper", "Born from an accidental coding error of a pig, this silent predator hides in foliage. Packed with sulfur, it hisses before self-detonating.");
        reg("zombie", "Reanimated husks of ancient builders wandering the dark. Driven by necrotic hunger, they seek the living but burn beneath sunlight.");
        reg("skeleton", "Brittle remains of ancient marksmen bound by dark magic. Armed with limitless bows, they snipe interlopers from nocturnal shadows.");
        reg("spider", "Giant arachnids dwelling in caves and shadowy forests. Docile in sunlight, they turn into aggressive climbing hunters at night.");
        // Multi-word names use underscores, giving keys such as minecraft:cave_spider. A path
        // spelled differently from the id a caller passes would never match, since lookup needs
        // the exact path.
        reg("cave_spider", "A stunted, venomous spider native to abandoned mineshafts. Their hollow fangs inject a lethal neurotoxin that rapidly drains health.");
        reg("slime", "Bouncy gelatinous organisms formed in damp swamps and deep caves. When slain, their bodies split into smaller swarming clones.");
        reg("witch", "Outcast villagers practicing illicit occult alchemy in swamp huts. They throw baneful splash potions while chugging curative draughts.");
        reg("drowned", "Waterlogged corpses of miners and sailors claimed by the deep sea. They guard sunken ruins, some brandishing ancient salvage tridents.");
        reg("husk", "Sun-scorched corpses mummified by desert heat. Immune to sunlight burns, their desiccated touch inflicts deep hunger upon travelers.");
        reg("stray", "Frostbitten archers wandering frozen tundra biomes. Their spectral arrows are coated in perpetual frost, slowing victims on impact.");
        reg("phantom", "Nocturnal horrors drawn from the skies by exhausted minds. They glide beneath the moon, dive-bombing travelers who go sleepless.");
        reg("silverfish", "Armored arthropods burrowed inside ancient stronghold stones. Damaging one releases a pheromone that calls a wall-bursting swarm.");
        reg("enderman", "Enigmatic void travelers from The End who shift terrain. Passive until looked in the eyes, which triggers terrifying shrieking fury.");
        reg("warden", "The blind apex predator of the Deep Dark. Bound to ancient sculk, it tracks prey by vibration and fires armor-piercing sonic shrieks.");
        reg("guardian", "Prismarine automatons crafted to guard sunken ocean temples. They shoot charged psychic eye lasers and sprout defensive thorns.");
        // elder_guardian and guardian are separate keys with their own texts; neither serves as a
        // fallback for the other.
        reg("elder_guardian", "Ancient matriarchs resting in Ocean Monuments. Their ghostly visage projects a curse across the sea, inflicting Mining Fatigue.");
        reg("pillager", "Outcast illagers wielding heavy crossbows. Banished for cruelty, they scout perimeters in patrols and lead sieges against villages.");
        reg("vindicator", "Ruthless illager enforcers wielding iron axes. Shouting ferocious battle cries, they sprint down village lanes purging occupants.");
        reg("evoker", "Masters of illager necromancy in Woodland Mansions. They summon snapping fangs, conjure flying vexes, and hoard Totems of Undying.");
        reg("vex", "Mischievous winged spirits summoned by Evokers. Phasing through solid walls with iron swords, their fleeting life burns away in fury.");
        reg("ravager", "Massive horned siege beasts bred by illagers. Their headbutts deliver immense concussive knockback and disorienting battle roars.");
        reg("blaze", "Living elemental fire floating in Nether Fortresses. Whirling shields of rods protect their core as they volley triads of fireballs.");
        // wither_skeleton and the later wither are likewise distinct. Lookup compares whole paths,
        // not prefixes, so minecraft:wither finds only its own entry.
        reg("wither_skeleton", "Charred skeletal warriors patrolling Nether Fortresses. Their soot-blackened stone swords inflict virulent Wither decay.");
        reg("ghast", "Melancholy aerial apparitions drifting across the Nether. Their haunting cries echo before launching explosive fire charges.");
        reg("magma_cube", "Spring-loaded cubes of molten magma native to the Nether. Their fiery bounces deliver heavy concussive impacts upon intruders.");
        reg("piglin", "Gold-obsessed warriors native to crimson forests. Xenophobic by nature, they trade rare nether goods with gold-wearing travelers.");
        reg("piglin_brute", "Elite bastion guardians armed with golden battleaxes. Unmoved by gold or barter, they defend treasure with unwavering hostility.");
        reg("zombified_piglin", "Nether nomads afflicted by an ancient plague. Peaceful if undisturbed, striking one instantly enrages the entire collective horde.");
        reg("hoglin", "Aggressive boars native to Crimson Forests. Prized for nourishing pork, they charge intruders but flee from Warped Fungi.");
        reg("zoglin", "Mindless corruptions created when Hoglins enter the Overworld. Corrupted in seconds, they furiously attack every living thing.");
        reg("strider", "Peaceful Nether creatures that walk across lava oceans on insulated legs. Out of lava, they shiver and turn purple in the cold.");
        reg("shulker", "Ambush organisms disguised as purpur tiles in End Cities. Peeking from their shells, they fire homing levitation sparks.");
        reg("endermite", "Void parasites that tumble through spatial rifts made by Ender Pearls. Endermen harbor an instinctive, violent hatred toward them.");
        reg("ender_dragon", "The colossal dragon sovereign of The End. Sustained by healing beams from obsidian pillar crystals, she reigns over the void.");
        reg("wither", "A catastrophic three-headed necrotic avatar summoned from soul sand and skulls. It fires explosive skulls that disintegrate all life.");
        reg("pig", "Gentle farm animals foraging across countryside valleys. Guided by a carrot on a stick and saddle, they serve as spirited mounts.");
        reg("cow", "Sturdy herbivorous grazers roaming temperate meadows. A staple of pastoral life, they provide leather, beef, and buckets of milk.");
        reg("sheep", "Flock grazers wandering hillside pastures. Their wool can be sheared into raw fleece and dyed across sixteen brilliant colors.");
        reg("chicken", "Feathered fowl scratching across grassy plains. Fluttering gently down from heights, they lay eggs and yield vital crafting feathers.");
        reg("wolf", "Canine pack hunters roaming coniferous taiga forests. Offering them bones earns their lifelong loyalty as fearless combat companions.");
        reg("cat", "Nimble village companions celebrated for scaring away Creepers and Phantoms. Tamed with raw fish, their purrs bring home tranquility.");
        reg("ocelot", "Shy wild felines stalking through jungle foliage. Agile tree-climbers who hunt chickens, they gradually learn to trust patient fish.");
        reg("horse", "Noble, swift quadrupeds galloping across open plains. Tamed through patience, horses boast distinct traits in speed and jump height.");
        reg("donkey", "Sure-footed pack animals traversing savannas and meadows. Outfitted with wooden chests, they provide indispensable storage on expeditions.");
        reg("mule", "Sterile hybrid offspring of a horse and donkey. Combining swift grace with pack utility, they make dependable expedition companions.");
        reg("fox", "Cunning nocturnal hunters native to taiga groves. Renowned for pouncing into snow after mice, they sleep curled up under shady trees.");
        reg("rabbit", "Skittish critters darting across dunes and frosty fields. Treasured by alchemists for leaping feet that brew jumping potions.");
        reg("polar_bear", "Majestic arctic rulers roaming frozen northern ice floes. Peaceful when alone, adults fiercely defend cubs with crushing paws.");
        reg("panda", "Charming bears lounging in bamboo groves. Exhibiting distinct emotional dispositions, they spend peaceful days munching bamboo.");
        reg("bee", "Industrious communal pollinators building canopy nests. Diligently gathering flower nectar, they enrich crops and craft golden honey.");
        reg("parrot", "Vibrant, chatty birds inhabiting tropical jungles. Fond of music, they dance atop jukeboxes and mimic nearby monster calls.");
        reg("bat", "Delicate nocturnal flyers navigating subterranean caverns using echolocation. Hanging upside down from stone, they bring ambient life.");
        reg("iron_golem", "Mechanical sentinels forged from iron blocks and a pumpkin. Bound to protect villagers, they offer flowers and hurl invaders skyward.");
        reg("snow_golem", "Whimsical constructs sculpted from snow and a pumpkin. Though fragile, they bravely pelt hostile attackers with snowballs.");
        reg("villager", "Peaceful folk thriving in communal settlements. Dedicating their lives to honorable artisanal trades, they exchange goods for emeralds.");
        // Paths with more than one underscore, such as wandering_trader, follow the same rule: the
        // string passed to reg becomes the path unchanged.
        reg("wandering_trader", "Eccentric nomadic peddlers accompanied by trader llamas. Traveling across every biome, they offer rare exotic goods.");
        reg("allay", "Joyous fae spirits found imprisoned in illager outposts. Bound by gratitude, they eagerly collect dropped items matching what they hold.");
        reg("frog", "Amphibious leapers thriving in murky swamps. Growing from tadpoles, they devour small slimes for slimeballs and magma cubes for froglights.");
        reg("tadpole", "Energetic aquatic hatchlings swimming in swamp shallows. The water climate dictates the vibrant color they adopt as adult frogs.");
        reg("goat", "Sure-footed leapers inhabiting jagged peaks. Capable of soaring ravines, they playfully ram unsuspecting climbers off sheer cliffs.");
        reg("camel", "Majestic desert quadrupeds striding across vast dunes. Tall enough that short monsters cannot reach them, they seat two riders.");
        reg("sniffer", "Docile ancient gentle giants hatched from fossilized eggs in ocean ruins. Their sensitive snouts unearth prehistoric seeds.");
        reg("squid", "Gentle cephalopods drifting through rivers and oceans. When startled or injured, they release clouds of ink before jetting away.");
        reg("glow_squid", "Bioluminescent cephalopods native to deep aquifers. Emitting soothing neon sparkles, their glowing ink sacs illuminate signs.");
        reg("dolphin", "Playful marine acrobats leaping through waves. Swimming alongside them bestows great speed, and fish guides you to ocean ruins.");
        reg("turtle", "Stately marine reptiles navigating oceanic tides. Returning to their birth shore to lay eggs, their shed scutes forge turtle helmets.");
        reg("axolotl", "Charming aquatic predators dwelling in lush caves. Fierce hunters of underwater pests, they play dead to regenerate health in battle.");
        reg("cod", "Abundant schooling fish drifting through temperate ocean currents. A humble staple of coastal survival for settlers and feline companions.");
        reg("salmon", "Resilient fish migrating through rushing rivers and cold oceans. Capable of leaping upstream against currents, they provide rich food.");
        reg("pufferfish", "Spiky reef dwellers of tropical waters. When approached by divers, they inflate thorny skin, delivering debilitating poison.");
        reg("tropical_fish", "Vibrant ornamental fish schooling among coral reefs. Exhibiting thousands of radiant patterns, they turn oceans into living art.");
        // Any mob type without a reg call here, including every type outside the minecraft
        // namespace, gets false from hasLore and null from getLore.
        reg("mooshroom", "Mystical bovine symbionts native to rare Mushroom Islands. Sprouting fungi from their hide, they provide curative mushroom stew.");
    }

    /**
     * Builds the key with the two-argument ResourceLocation constructor, so id must be a path
     * only, without a namespace. Registering the same path twice would keep only the later text,
     * because put replaces the existing value.
     */
    private static void reg(String id, String lore) {
        LORE.put(new ResourceLocation("minecraft", id), lore);
    }

    /**
     * Returns false for null, for any id outside the minecraft namespace, and for minecraft ids
     * with no entry. For example, minecraft:zombie gives true, while examplemod:zombie gives false
     * before the map is consulted.
     */
    public static boolean hasLore(ResourceLocation id) {
        if (id == null) return false;
        // The test runs on the string form, which a ResourceLocation renders as namespace:path.
        if (!id.toString().startsWith("minecraft:")) return false;
        return LORE.containsKey(id);
    }

    /**
     * Applies the same two checks as hasLore, so it returns null in exactly the cases where
     * hasLore is false, and the registered text otherwise. Every value stored by reg is a non-null
     * literal, so a true hasLore guarantees a non-null result here.
     */
    public static String getLore(ResourceLocation id) {
        if (id == null) return null;
        if (!id.toString().startsWith("minecraft:")) return null;
        return LORE.get(id);
    }
}
