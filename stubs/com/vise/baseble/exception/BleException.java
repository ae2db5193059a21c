// Stand-in for the BLE library com.vise.baseble, which no registry serves: a failed BLE operation.
// For a failed GATT status the description is "gattStatus=N".
package com.vise.baseble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
