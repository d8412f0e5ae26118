package com.cynetor.mafia.utils;

import android.content.Context;

/**
 * Device facts the sign-in needs.
 */
public class SystemInfoProvider {

    /**
     * The context passed in is held for as long as this provider lives.
     */
    private Context mContext;

    public SystemInfoProvider(Context context) {
        mContext = context;
    }

    /**
     * The same id the sign-up sends (Config.getDeviceID).
     */
    public String getDeviceID() {
        return Config.getDeviceID(mContext);
    }
}
