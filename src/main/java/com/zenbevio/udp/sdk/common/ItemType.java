package com.zenbevio.udp.sdk.common;

/**
 * The kinds of item a store sells: in-app products and subscriptions.
 */
public enum ItemType {
    inapp, subs;

    /**
     * Returns the name of the type that the string names; any other string, null included, throws
     * IllegalArgumentException.
     */
    public static String checkArgument(String itemType) {
        for (ItemType type : values()) {
            if (type.name().equals(itemType)) {
                return type.name();
            }
        }
        throw new IllegalArgumentException("Unknown item type: " + itemType);
    }
}
