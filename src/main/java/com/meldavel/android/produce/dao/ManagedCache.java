package com.meldavel.android.produce.dao;

import android.content.Context;
import android.os.Bundle;

/**
 * CachedValues is the type a cache saves to and restores from a Bundle.
 */
public interface ManagedCache<CachedValues> {

    /**
     * Initializes the cache from a backing data store (SQLite).
     */
    public void initFromDatabase(Context context);

    /**
     * Save the contents of the cache in a Bundle.
     */
    public void saveCacheToBundle(Bundle bundle);

    /**
     * Restores the object's current state with the provided cache values.
     */
    public void setCachedValues(CachedValues cachedValues);

    /**
     * Returns the cached values stored in the given bundle.
     */
    public CachedValues getCachedValuesFromBundle(Bundle bundle);

}
