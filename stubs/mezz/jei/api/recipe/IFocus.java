// Stand-in for JEI's IFocus: an ingredient looked up in a role.
package mezz.jei.api.recipe;

public record IFocus<V>(RecipeIngredientRole role, V value) {
}
