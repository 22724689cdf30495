// Stand-in for Minecraft's FriendlyByteBuf: reads and writes through a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps rather than extends ByteBuf, so only these five calls exist.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeInt(int value) { buf.writeInt(value); return this; }

    public int readInt() { return buf.readInt(); }

    public FriendlyByteBuf writeBytes(byte[] bytes) { buf.writeBytes(bytes); return this; }

    public FriendlyByteBuf readBytes(byte[] bytes) { buf.readBytes(bytes); return this; }

    public int readableBytes() { return buf.readableBytes(); }
}
