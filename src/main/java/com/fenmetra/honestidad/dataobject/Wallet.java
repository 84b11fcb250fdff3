/*
 * Holds a wallet's identifier with its available and locked amounts; the amounts are boxed
 * Doubles, so each stays null until set and callers must check before unboxing.
 */
package com.fenmetra.honestidad.dataobject;

public class Wallet {
    private Double available;

    private Double locked;

    private String pid;

    public Double getAvailable() {
        return available;
    }

    public Double getLocked() {
        return locked;
    }

    public String getPid() {
        return pid;
    }

    public void setAvailable(Double available) {
        this.available = available;
    }

    public void setLocked(Double locked) {
        this.locked = locked;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
