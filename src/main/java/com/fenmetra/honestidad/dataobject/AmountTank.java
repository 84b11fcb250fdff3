package com.fenmetra.honestidad.dataobject;

/**
 * Chosen tank row in the quantity list: the product pid and a label such as "20 Kg".
 */
public class AmountTank extends Item {
    /**
     * id holds the product pid; name is only the display label.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
