/*
 * Stand-in for the OAID SDK (MSA, com.bun.miitmdid), which the game supplies on a real device and no
 * registry serves: only the members the SDK calls.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
