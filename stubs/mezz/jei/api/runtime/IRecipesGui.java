// Stand-in for JEI's IRecipesGui: shows the recipes for focuses.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IFocus;

import java.util.List;

public interface IRecipesGui {
    void show(List<IFocus<?>> focuses);
}
