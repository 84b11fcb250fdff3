/*
 * An abstract base with no members. Faqs, GasTank, Footer and FooterButton extend it, so values of
 * those types can be held under one common type.
 */
package com.fenmetra.honestidad.dataobject;

public abstract class Item {
}
