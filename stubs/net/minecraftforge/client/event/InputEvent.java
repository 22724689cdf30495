// Stand-in for Forge's InputEvent: a key press posted on the Forge bus.
package net.minecraftforge.client.event;

public class InputEvent {
    public static class Key extends InputEvent {
    }
}
