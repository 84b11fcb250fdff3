package com.fenmetra.honestidad.dataobject;

/**
 * Wraps one label for a type list.
 */
public class TypeModel {
    /**
     * Set once in the constructor; there is no setter.
     */
    private String type;

    public TypeModel(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
