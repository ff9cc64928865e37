/*
 * Id 5: the small size, with last_updated added after name and comment.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

class SmallWithTimesSize extends SmallSize
{
    @Override
    public int getOptionId()
    {
        return 5;
    }

    @Override
    protected boolean hasTimestamps()
    {
        return true;
    }
}
