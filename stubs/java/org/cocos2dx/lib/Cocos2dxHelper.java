package org.cocos2dx.lib;

import java.util.UUID;

/**
 * Stand-in for the cocos2d-x engine's helper (the engine is not part of this build): the device
 * id that the game reports at login, one random id for this install's process.
 */
public class Cocos2dxHelper {
    private static final String UDID = UUID.randomUUID().toString();

    public static String getDeviceUDID() {
        return UDID;
    }
}
