// Stand-in for Forge and Minecraft starting the mod: loads it from mods.toml, posts the lifecycle events, starts the integrated server with one player and reads actions from standard input.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class HostRun {
    public static final Path VANILLA_FILES = Paths.get("stubs", "minecraft");
    public final MinecraftServer server = new MinecraftServer();
    public final List<Entity> entities = new ArrayList<>();
    public final Level level = new Level(false, server, entities);
    public final Minecraft mc = Minecraft.m_91087_();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final int permissionLevel;
    public ServerPlayer player;
    public JeiHost jeiRuntime;
    private int mouseX, mouseY;

    private HostRun(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public static void main(String[] args) throws Exception {
        HostRun host = start(System.getProperty("bestiary.mods", ""), Integer.getInteger("bestiary.permission", 4));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) host.act(line.trim());
        }
        if (host.jeiRuntime != null) host.jeiRuntime.leave();
    }

    /** Registers the sample world, loads the mod with the named optional mods counting as loaded, and logs the player in. */
    public static HostRun start(String optionalMods, int permissionLevel) throws Exception {
        System.setProperty("log4j2.level", "INFO");
        HostRun host = new HostRun(permissionLevel);
        SampleWorld.register(host.server);
        ModList.get().add("minecraft", "Minecraft", VANILLA_FILES);
        ModList.get().add("forge", "Forge", null);
        for (String mod : optionalMods.split(",")) if (!mod.isBlank()) ModList.get().add(mod.trim(), mod.trim(), null);
        host.loadMod();
        return host;
    }

    private void loadMod() throws Exception {
        URL toml = HostRun.class.getClassLoader().getResource("META-INF/mods.toml");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        String modId = tomlValue(text, "modId");
        ModList.get().add(modId, tomlValue(text, "displayName"), Paths.get(toml.toURI()).getParent().getParent());
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        IModPlugin jeiPlugin = null;
        for (Class<?> c : modClasses(Paths.get(toml.toURI()).getParent().getParent())) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getDeclaredConstructor().newInstance();
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId)) (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            if (c.isAnnotationPresent(JeiPlugin.class) && ModList.get().isLoaded("jei")) jeiPlugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
        }
        dispatch(modBus, new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        dispatch(modBus, new FMLClientSetupEvent());
        dispatch(modBus, new FMLLoadCompleteEvent());

        ServerLifecycleHooks.currentServer = server;
        mc.server = server;
        mc.f_91073_ = new ClientLevel(server, entities);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        try (Stream<Path> files = Files.walk(VANILLA_FILES.resolve("data/minecraft/loot_tables"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String path = VANILLA_FILES.resolve("data/minecraft/loot_tables").relativize(p).toString().replace(File.separatorChar, '/');
                // Posts the same table, f_79105_, for every id whatever its JSON file holds, where
                // Forge posts each file's parsed table.
                MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("minecraft", path.replace(".json", "")), LootTable.f_79105_));
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        player = new ServerPlayer(level, new GameProfile("Dev"));
        entities.add(player);
        mc.f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (jeiPlugin != null) jeiRuntime = JeiHost.run(jeiPlugin);
    }

    /**
     * Runs every listener on the calling thread and then the enqueued work straight away; Forge
     * dispatches these events to mods in parallel and runs enqueued work later on the main thread.
     */
    private static void dispatch(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    /**
     * Takes the first key = "value" match anywhere in the text, unlike a TOML parser, which reads
     * keys by table; a single-quoted or unquoted value gives null.
     */
    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : null;
    }

    private static List<Class<?>> modClasses(Path root) throws Exception {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                out.add(Class.forName(name, false, HostRun.class.getClassLoader()));
            }
        }
        return out;
    }

    /** Runs one action line, as listed in the README. */
    public void act(String line) throws Exception {
        System.out.println("> " + line);
        String[] a = line.split(" ");
        Screen screen = mc.f_91080_;
        switch (a[0]) {
            case "spawn" -> spawn(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "look" -> look(find(a[1]));
            case "kill" -> kill(a[1]);
            case "key" -> {
                for (KeyMapping k : keyMappings) if (k.key == Character.toUpperCase(a[1].charAt(0))) k.clickCount++;
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
            }
            case "click" -> { if (screen != null) screen.m_6375_(mouseX = Integer.parseInt(a[1]), mouseY = Integer.parseInt(a[2]), 0); }
            case "drag" -> { if (screen != null) screen.m_7979_(mouseX = Integer.parseInt(a[1]), mouseY = Integer.parseInt(a[2]), 0, Double.parseDouble(a[3]), Double.parseDouble(a[4])); }
            case "scroll" -> { if (screen != null) screen.m_6050_(mouseX = Integer.parseInt(a[1]), mouseY = Integer.parseInt(a[2]), Double.parseDouble(a[3])); }
            case "type" -> { if (screen != null) for (char c : line.substring(5).toCharArray()) screen.m_5534_(c, 0); }
            case "keypress" -> { if (screen != null) screen.m_7933_(Integer.parseInt(a[1]), 0, 0); }
            case "screenshot" -> screenshot(a[1]);
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action: " + line);
                try {
                    System.out.println("[command] result " + dispatcher.execute(line.substring(1), new CommandSourceStack(player, permissionLevel)));
                } catch (IllegalArgumentException e) {
                    System.out.println("[chat] " + e.getMessage());
                }
            }
        }
    }

    public LivingEntity spawn(String id, double x, double y, double z) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        LivingEntity e = (LivingEntity) type.m_20615_(level);
        e.setPos(x, y, z);
        level.addFreshEntity(e);
        System.out.println("[world] spawned " + id + " at " + x + " " + y + " " + z);
        return e;
    }

    private LivingEntity find(String id) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        for (Entity e : entities) if (e.m_6095_() == type && !e.removed) return (LivingEntity) e;
        return null;
    }

    /** Turns the player to face the middle of the entity and puts it under the crosshair. */
    public void look(LivingEntity target) {
        if (target == null) return;
        double dx = target.m_20185_() - player.m_20185_(), dz = target.m_20189_() - player.m_20189_();
        double dy = target.m_20186_() + target.m_20206_() / 2 - player.m_20188_();
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        mc.f_91077_ = target;
        System.out.println("[world] looking at " + ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()));
    }

    /** The player kills one mob of the type, spawned two blocks in front of them when none is there. */
    public void kill(String id) {
        LivingEntity target = find(id);
        if (target == null) target = spawn(id, player.m_20185_(), player.m_20186_(), player.m_20189_() + 2);
        target.setLastHurtByMob(player);
        target.removed = true;
        entities.remove(target);
        if (mc.f_91077_ == target) mc.f_91077_ = null;
        // The kill stat is counted and the entity removed before LivingDeathEvent is posted, and
        // the event's result is never read; in Minecraft the event is posted first and cancelling
        // it stops the death.
        player.m_8951_().increment(Stats.f_12986_, target.m_6095_());
        System.out.println("[world] " + player.m_36316_().getName() + " killed " + id);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(target, new DamageSource(player)));
    }

    /** Renders the open screen at twice the GUI size and writes it as a PNG. */
    public void screenshot(String file) throws Exception {
        BufferedImage image = new BufferedImage(mc.width * 2, mc.height * 2, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.m_280168_().m_85841_(2, 2, 1);
        graphics.m_280509_(0, 0, mc.width, mc.height, 0xFF305030);
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        ImageIO.write(image, "png", new File(file));
        System.out.println("[screenshot] " + file);
    }
}
