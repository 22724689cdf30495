// Stand-in for JEI's IRecipeRegistration.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import java.util.List;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> type, List<T> recipes);
}
