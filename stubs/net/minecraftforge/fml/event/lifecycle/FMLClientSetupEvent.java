// Stand-in for Forge's FMLClientSetupEvent lifecycle event.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
