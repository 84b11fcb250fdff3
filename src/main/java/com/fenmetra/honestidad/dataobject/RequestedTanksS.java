/*
 * Holds a weight and pid as public fields plus getters and setters, like RequestedTanksP but
 * without quantity or parcel support.
 */
package com.fenmetra.honestidad.dataobject;

public class RequestedTanksS {
    public double weight;
    public String pid;
    public String getPid() {
        return pid;
    }

    public double getWeight() {
        return weight;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
