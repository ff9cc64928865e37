/*
 * Id 1: keeps the base name and comment content and scales both text and images to 125 percent.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

import com.lordabex.simpleinouttv.models.BoardSettings;

class LargeSize extends CardSize
{
    @Override
    public int getOptionId()
    {
        return 1;
    }

    @Override
    public void migrate()
    {
        super.migrate();
        BoardSettings.setTextSizeAdjustment(1.25f);
        BoardSettings.setImageSizeAdjustment(1.25f);
    }
}
