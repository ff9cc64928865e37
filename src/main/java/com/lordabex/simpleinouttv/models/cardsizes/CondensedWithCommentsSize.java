/*
 * Id 3: applies the small size settings with name and comment content, then shrinks text to 90
 * percent and indicators to 95 percent.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

import com.lordabex.simpleinouttv.models.BoardSettings;

class CondensedWithCommentsSize extends SmallSize
{
    @Override
    public int getOptionId()
    {
        return 3;
    }

    @Override
    public void migrate()
    {
        super.migrate();
        BoardSettings.setTextSizeAdjustment(.90f);
        BoardSettings.setIndicatorSizeAdjustment(.95f);
    }
}
