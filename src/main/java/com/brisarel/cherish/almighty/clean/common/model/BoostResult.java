/*
 * Carries a boost result in one of three forms, chosen by which constructor is used: a count, a
 * single title, or a list. type is stored in every form. title defaults to empty and count to 0,
 * and nothing in this class sets selected, so it stays false.
 */
package com.brisarel.cherish.almighty.clean.common.model;

import com.brisarel.cherish.almighty.clean.common.bean.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class BoostResult
{
    List< AppProcessInfo> items;

    List< String> names;

    private int count = 0;

    private String title = "";

    private boolean selected = false;

    int type = 0;

    public final String getTitle()
    {
        return this.title;
    }

    public final List< AppProcessInfo> getItems()
    {
        return this.items;
    }

    public final int getType()
    {
        return this.type;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final List< String> getNames()
    {
        return this.names;
    }

    public final boolean isSelected()
    {
        return this.selected;
    }

    public BoostResult(int count, int type)
    {
        this.count = count;
        this.type = type;
    }

    /**
     * One process: the name is kept as the title, and items and names stay null.
     */
    public BoostResult(String title, int type)
    {
        this.title = title;
        this.type = type;
    }

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not show
     * here. Type 1 fills items, type 3 fills names, and any other type leaves both null. The raw
     * List is copied unchecked.
     */
    public BoostResult(List names, int type)
    {
        switch (type)
        {
        case 1:
            items = new ArrayList< AppProcessInfo> (names);
            break;
        case 3:
            this.names = new ArrayList< String> (names);
            break;
        }
        this.type = type;
    }
}
