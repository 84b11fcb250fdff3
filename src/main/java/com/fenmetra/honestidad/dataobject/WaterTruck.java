/*
 * Holds a capacity and a selection flag; both are boxed, so getSelected returns null rather than
 * false until setSelected is called.
 */
package com.fenmetra.honestidad.dataobject;

public class WaterTruck {
    private Integer capacity;
    private transient Boolean isSelected;

    public Integer getCapacity() {
        return capacity;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
