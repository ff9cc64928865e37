/*
 * Id 6: the medium size, with last_updated added after name and comment.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

class MediumWithTimesSize extends MediumSize
{
    @Override
    public int getOptionId()
    {
        return 6;
    }

    @Override
    protected boolean hasTimestamps()
    {
        return true;
    }
}
