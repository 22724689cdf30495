// Stand-in for JEI's IJeiHelpers: the helpers a plugin gets.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();

    IFocusFactory getFocusFactory();
}
