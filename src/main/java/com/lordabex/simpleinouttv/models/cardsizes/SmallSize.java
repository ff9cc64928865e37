/*
 * Id 2: keeps the base name and comment content, turns avatars off and sets the grid to five
 * columns.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

import com.lordabex.simpleinouttv.models.BoardSettings;

class SmallSize extends CardSize
{
    @Override
    public int getOptionId()
    {
        return 2;
    }

    @Override
    public void migrate()
    {
        super.migrate();
        BoardSettings.setAvatarsEnabled(false);
        BoardSettings.setColumnCount(5);
    }
}
