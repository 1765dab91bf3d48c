package com.ixtavio.mobad.model.api;

import com.ixtavio.mobad.model.data.LoaderRegistry;
import com.ixtavio.mobad.model.data.ResultRegistry;

/**
 * Loads every resource of a registry and collects one result per key.
 */
public interface MaterialChecker {
    ResultRegistry loadAll(LoaderRegistry loaderRegistry);
}
