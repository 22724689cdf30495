// Stand-in for Minecraft's NonNullList.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;

public class NonNullList<E> extends ArrayList<E> {
    /**
     * Nulls pass unchecked here, unlike Minecraft's.
     */
    public NonNullList(Collection<E> items) { super(items); }
}
