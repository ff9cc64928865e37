/*
 * Defines the selectable card sizes, each with a numeric id, and applies a size's display settings
 * through migrate. The base migrate writes the grid content items: always name, then comment and
 * last_updated as two overridable hooks allow. Subclasses call it first and then set their own
 * size adjustments.
 */
package com.lordabex.simpleinouttv.models.cardsizes;

import com.lordabex.simpleinouttv.models.BoardSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CardSize
{
    abstract public int getOptionId();

    protected boolean hasComments()
    {
        return true;
    }

    protected boolean hasTimestamps()
    {
        return false;
    }

    public void migrate()
    {
        List<String> contentItems = new ArrayList<>();
        contentItems.add("name");

        if(this.hasComments())
        {
            contentItems.add("comment");
        }

        if(this.hasTimestamps())
        {
            contentItems.add("last_updated");
        }

        BoardSettings.setGridContentItems(contentItems);
    }

    public static CardSize getOption(int id)
    {
        for(CardSize option : getAvailableOptions())
        {
            if(option.getOptionId() == id)
            {
                return option;
            }
        }
        // Returns null when no size uses the given id.
        return null;
    }

    public static List<CardSize> getAvailableOptions()
    {
        // Creates new instances on each call, in a fixed order that does not follow the ids.
        return Arrays.asList(
                new CondensedSize(),
                new CondensedWithCommentsSize(),
                new SmallSize(),
                new SmallWithTimesSize(),
                new MediumSize(),
                new MediumWithTimesSize(),
                new LargeSize(),
                new LargeWithTimesSize()
        );
    }
}
