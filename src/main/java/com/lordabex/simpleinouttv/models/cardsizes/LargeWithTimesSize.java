/*
 * Id 7: the large size, with last_updated added after name and comment.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

class LargeWithTimesSize extends LargeSize
{
    @Override
    public int getOptionId()
    {
        return 7;
    }

    @Override
    protected boolean hasTimestamps()
    {
        return true;
    }
}
