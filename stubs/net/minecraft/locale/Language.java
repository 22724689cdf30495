// Stand-in for Minecraft's Language: translations by key.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    /**
     * Empty until filled by hand; Minecraft's default language loads its entries from the bundled
     * en_us file.
     */
    public final Map<String, String> translations = new HashMap<>();

    public static Language m_128107_() { return INSTANCE; }

    public boolean m_6722_(String key) { return translations.containsKey(key); }

    public String m_6834_(String key) { return translations.getOrDefault(key, key); }
}
