package com.ixtavio.mobad.model.data;

import java.io.Serializable;

/**
 * Base of the SDK's data beans; they can travel in Intents and Bundles.
 */
public class BaseData implements Serializable {
    private static final long serialVersionUID = 0L;
}
