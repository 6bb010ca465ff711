/*
 * Wraps a map from string keys to ServiceyType values in a Serializable holder.
 */
package com.ixletec.client.model;

import com.ixletec.client.bean.ServiceyType;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the chosen services through an Intent extra.
 */
public class SerializableMap implements Serializable {

    private Map<String, ServiceyType> mapServiceType;

    public Map<String, ServiceyType> getMapServiceType() {
        return mapServiceType;
    }

    /**
     * Stores the given map itself, not a copy. Changes the caller makes afterwards are seen
     * through getMapServiceType.
     */
    public void setMapServiceType(Map<String, ServiceyType> mapServiceType) {
        this.mapServiceType = mapServiceType;
    }
}
