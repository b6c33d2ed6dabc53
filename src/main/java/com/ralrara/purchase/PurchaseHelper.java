/*
 * Declares a single-constant enum, giving one shared INSTANCE with no members.
 */
package com.ralrara.purchase;

public enum PurchaseHelper {
    INSTANCE;
}
