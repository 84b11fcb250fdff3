/*
 * Describes a named category with a pid, a TimeBlock and minimum and maximum prices for containers
 * and for exchanges. All fields are objects that start null, and the setters store values as
 * given, so nothing here keeps a minimum below its maximum.
 */
package com.fenmetra.honestidad.dataobject;

public class WaterJugCategory {
    private TimeBlock blocks;

    /**
     * Prices are boxed Doubles, so reading one into a double unboxes it and fails with a
     * NullPointerException when the value was never set.
     */
    private Double maxPriceContainer;

    private Double maxPriceExchange;

    private Double minPriceContainer;

    private Double minPriceExchange;

    private String name;

    private String pid;

    public TimeBlock getBlocks() {
        return blocks;
    }

    public Double getMaxPriceContainer() {
        return maxPriceContainer;
    }

    public Double getMaxPriceExchange() {
        return maxPriceExchange;
    }

    public Double getMinPriceContainer() {
        return minPriceContainer;
    }

    public Double getMinPriceExchange() {
        return minPriceExchange;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public void setBlocks(TimeBlock blocks) {
        this.blocks = blocks;
    }

    public void setMaxPriceContainer(Double maxPriceContainer) {
        this.maxPriceContainer = maxPriceContainer;
    }

    public void setMaxPriceExchange(Double maxPriceExchange) {
        this.maxPriceExchange = maxPriceExchange;
    }

    public void setMinPriceContainer(Double minPriceContainer) {
        this.minPriceContainer = minPriceContainer;
    }

    public void setMinPriceExchange(Double minPriceExchange) {
        this.minPriceExchange = minPriceExchange;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
