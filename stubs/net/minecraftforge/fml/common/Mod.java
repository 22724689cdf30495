// Stand-in for Forge's @Mod and @Mod.EventBusSubscriber annotations.
package net.minecraftforge.fml.common;

import net.minecraftforge.api.distmarker.Dist;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @interface EventBusSubscriber {
        String modid();

        Dist[] value();

        /**
         * No default here, whereas Forge defaults bus to FORGE.
         */
        Bus bus();

        enum Bus { FORGE, MOD }
    }
}
