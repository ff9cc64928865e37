/*
 * Id 4: the condensed sizing of its parent, but the grid lists names without comments.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

class CondensedSize extends CondensedWithCommentsSize
{
    @Override
    public int getOptionId()
    {
        return 4;
    }

    @Override
    protected boolean hasComments()
    {
        return false;
    }

}
