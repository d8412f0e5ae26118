/*
 * Wraps an Android Resources object to look up strings by resource id, either plain or filled in
 * with format arguments.
 */
package com.cynetor.mafia.utils;

import android.content.res.Resources;

public class ResourceProvider
{
    private Resources mResources;

    public ResourceProvider(Resources resources)
    {
        mResources = resources;
    }

    public String getString(int resourceId)
    {
        return mResources.getString(resourceId);
    }

    /**
     * formatArgs fill the placeholders of the string resource, as String.format does.
     */
    public String getString(int resourceId, Object... formatArgs)
    {
        return mResources.getString(resourceId, formatArgs);
    }
}
