// Stand-in for Forge's TagsUpdatedEvent: tags were reloaded.
package net.minecraftforge.event;

public class TagsUpdatedEvent {
}
