// Stand-in for JEI's IFocusFactory: makes focuses.
package mezz.jei.api.recipe;

public interface IFocusFactory {
    default <V> IFocus<V> createFocus(RecipeIngredientRole role, Class<V> type, V value) { return new IFocus<>(role, value); }
}
