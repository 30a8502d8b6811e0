package org.cocos2dx.lib;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the cocos2d-x engine's helper: the device id that the game reports at login.
 */
public class Cocos2dxHelper {
    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getDeviceUDID() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
