// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level; replies are printed as chat.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, int permissionLevel) { this.entity = entity; this.permissionLevel = permissionLevel; }

    public Entity m_81373_() { return entity; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_288197_(Supplier<Component> message, boolean broadcast) { System.out.println("[chat] " + message.get().getString()); }

    public void m_81352_(Component message) { System.out.println("[chat] " + message.getString()); }
}
