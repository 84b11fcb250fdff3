/*
 * An Item subclass with no members; only its type tells it apart from other Items.
 */
package com.fenmetra.honestidad.dataobject;

public class Footer extends Item {
}
