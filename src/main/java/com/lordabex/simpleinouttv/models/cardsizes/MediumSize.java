/*
 * Id 0: uses only the base settings, with name and comment content.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

class MediumSize extends CardSize
{
    @Override
    public int getOptionId()
    {
        return 0;
    }
}
