// Stand-in for the BLE library com.vise.baseble, which no registry serves: what a channel is for.
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_WRITE,
    PROPERTY_NOTIFY
}
