package com.dorvira.vvave.storage;

/**
 * Marker interface held by {@link StatsRecord}.
 */
public interface StorageListener {
}
