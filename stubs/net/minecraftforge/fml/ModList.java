// Stand-in for Forge's ModList: the loaded mods, their containers and files.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    /** Adds a loaded mod; its files are read from folder, which may be null for a mod with no files here. */
    public void add(String modId, String displayName, Path folder) { mods.put(modId, new ModContainer(modId, displayName, folder)); }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    public IModFileInfo getModFileById(String modId) { return mods.get(modId); }

    public List<IModFileInfo> getModFiles() { return new ArrayList<>(mods.values()); }

    public record ModContainer(String getModId, String getDisplayName, Path folder) implements IModFileInfo {
        public ModContainer getModInfo() { return this; }

        @Override
        public IModFile getFile() { return folder == null ? null : path -> folder.resolve(String.join("/", path)); }
    }
}
