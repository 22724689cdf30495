// Stand-in for Forge's FMLPaths: the game folder is the run folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR;

    public static Path gameDir = Paths.get(System.getProperty("bestiary.gamedir", "stubs/run"));

    public Path get() { return gameDir; }
}
