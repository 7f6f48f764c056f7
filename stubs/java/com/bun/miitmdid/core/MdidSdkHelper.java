/*
 * Stand-in for the OAID SDK (MSA, com.bun.miitmdid), which the game supplies on a real device and no
 * registry serves: only the members the SDK calls. It is a plain device stand-in: the device
 * "supports" OAID, and its OAID is a UUID made from the device's ANDROID_ID.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /** Answers the listener at once and returns 0 (success). */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        String androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        final String oaid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(isGetOAID, () -> oaid);
        return 0;
    }
}
