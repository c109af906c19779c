/*
 * Two item colors, each holding a hex color string; setName changes that constant's string for
 * every user in the process.
 */
package com.ky.keyiwang.utils;

public enum ActionSheetDialog$SheetItemColor
{
    Blue("#037BFF"), Red("#FD4A2E");

    private String name;

    ActionSheetDialog$SheetItemColor(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
