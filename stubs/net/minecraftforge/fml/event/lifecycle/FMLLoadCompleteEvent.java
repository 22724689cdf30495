// Stand-in for Forge's FMLLoadCompleteEvent lifecycle event.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
