/*
 * Static pass-throughs to the shared FacebookHelper instance, so callers need no reference to it.
 * sendRequest sends a gift request to one Facebook user with an empty object id.
 */
package com.GalraVio.sdk.facebook;

public class FacebookCocos2dxHelper {

    public static String getUserId() {
        return FacebookHelper.shared().getUserId();
    }
    public static String getUserName() {
        return FacebookHelper.shared().getUserName();
    }
    /**
     * Returns null until a friends response has arrived and again after logout.
     */
    public static String getFriendIds() { return FacebookHelper.shared().getFriendIds();}

    public static void sendRequest(String fbUserId, String msg) {

        FacebookHelper.shared().requestGiftForFriend(fbUserId, "", msg);
    }

    public static void inviteFriends(String appLinkUrl, String previewImageUrl){
        FacebookHelper.shared().inviteFriends(appLinkUrl, previewImageUrl);
    }

    public static void login() {
        FacebookHelper.shared().login();
    }

    public static void logout() {
        FacebookHelper.shared().logout();
    }

}
