// Stand-in for Minecraft's ResourceLocation: a namespace:path id that rejects what Minecraft rejects.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!this.namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]*")) {
            // Throws IllegalArgumentException with a path message even for a bad namespace;
            // Minecraft throws ResourceLocationException naming namespace or path.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + this);
        }
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
}
