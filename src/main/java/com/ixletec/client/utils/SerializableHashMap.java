/*
 * Wraps one map as a Serializable object; getMap returns the very map passed to setMap, and the
 * map's own class must be Serializable as well.
 */
package com.ixletec.client.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through an Intent extra; its values must be Serializable too.
 */
public class SerializableHashMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
