/*
 * Pairs a price with a tank weight. These are plain accessors over primitives that default to 0.0
 * and 0.
 */
package com.fenmetra.honestidad.dataobject;

public class MaxPrices {
    double price;
    int tankWeight;

    public double getPrice() {
        return price;
    }

    public int getTankWeight() {
        return tankWeight;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTankWeight(int tankWeight) {
        this.tankWeight = tankWeight;
    }
}
