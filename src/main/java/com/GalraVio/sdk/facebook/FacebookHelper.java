/*
 * Wraps the Facebook SDK for one activity. init creates a CallbackManager and registers the login,
 * share and game-request callbacks on it, and onActivityResult must pass activity results to that
 * manager. A successful login runs a chain: the token is stored, /me is fetched for the name, then
 * /me/friends, and only the friends response delivers onLoginSuccess followed by
 * onGetFriendsSuccess. Every listener call is posted to the activity's UI thread. userId, userName
 * and friendIds hold the session state that logout clears, and shared() hands out a single
 * instance.
 */
package com.GalraVio.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Host activity set by init, used to build dialogs and to post listener calls to its UI
     * thread.
     */
    private Activity activity;

    /**
     * Shared by the login manager and every dialog registered here; it is null until init, so init
     * must come before onActivityResult.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    private String userId;
    private String userName;
    private String appId;
    /**
     * Null until a successful /me/friends response, and again after logout.
     */
    private String friendIds;
    /**
     * Receives the outcomes; the posted runnables dereference it, so init needs a non-null
     * listener.
     */
    private IFacebookHelper fbhCallback;

    /**
     * Must run before any other instance method, because the manager, the dialogs and the listener
     * are all set here. sdkInitialize comes first so the SDK is ready before the CallbackManager
     * and dialogs are built; appId, userId and userName start as empty strings while friendIds
     * keeps its value.
     */
    public void init(Activity activity, IFacebookHelper cb) {
        this.activity = activity;
        this.fbhCallback = cb;

        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        appId = "";
        userId = "";
        userName = "";


        // deep link
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        // These three register on callbackManager, so they must follow its creation above.
        initLogin();
        initShare();
        initRequest();

    }

    /**
     * Gift request outcomes are only logged; the listener hears nothing about them.
     */
    private void initRequest() {
        requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                log("Facebook request gift scuccess");
                log("Request Recipients: " + result.getRequestRecipients().toString());
                log("RequestId:" + result.getRequestId());
            }

            @Override
            public void onCancel() {
                log("Facebook request gift cancel");
            }

            @Override
            public void onError(FacebookException error) {
                log("Facebook request gift error : " + error.toString());
            }
        });
    }

    /**
     * Each share outcome is logged and then forwarded to the listener on the UI thread.
     */
    private void initShare() {
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                log("FacebookHelper share onSuccess");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fbhCallback.onShareSuccess();
                    }
                });

            }

            @Override
            public void onCancel() {
                log("FacebookHelper share onCancel");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fbhCallback.onShareCanceled();
                    }
                });
            }

            // error is final so the posted runnable can capture it for onShareError.
            @Override
            public void onError(final FacebookException error) {
                log("FacebookHelper share onError");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fbhCallback.onShareError(error.toString());
                    }
                });

            }
        });

    }

    /**
     * Cancel and SDK errors go straight to the listener, while success only starts the profile
     * fetch below.
     */
    private void initLogin() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                log("FacebookHelper login onSuccess");
                AccessToken at = loginResult.getAccessToken();
                // Making this the current token lets the /me request and the later /me/friends
                // request in getUserFriends use it.
                AccessToken.setCurrentAccessToken(at);
                log("AccessToken received");
                // appId and userId come from the token at once, so getUserId can return the id
                // while userName is still empty.
                appId = at.getApplicationId();
                userId = at.getUserId();
                GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(final GraphResponse response) {
                            JSONObject jobj = response.getJSONObject();
                            // With no JSON body, the profile request failed: a login error.
                            if (jobj == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fbhCallback.onLoginError(response.toString());
                                    }
                                });
                                return;
                            }
                            try {
                                // With a name, the chain continues to getUserFriends, which sends
                                // onLoginSuccess. A body without a name field throws here and is
                                // only printed, and neither success nor error reaches the
                                // listener.
                                userName = jobj.getString("name");
                                getUserFriends();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                // Runs asynchronously, so onSuccess returns before the name is known.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                log("FacebookHelper login onCancel");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fbhCallback.onLoginCanceled();
                    }
                });
            }

            @Override
            public void onError(final FacebookException error) {
                log("FacebookHelper login onError : " + error.toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fbhCallback.onLoginError(error.toString());
                    }
                });
            }
        });
    }


    /**
     * Asks for public_profile and user_friends; the result comes back through callbackManager, so
     * the activity must forward onActivityResult.
     */
    public void login() {
        log("FacebookHelper facebook login");
        LoginManager.getInstance()
                    .logInWithReadPermissions(activity, Arrays.asList("public_profile",
                            "user_friends"));

    }

    /**
     * Clears userId, userName and friendIds but not appId, and posts onLogout whether or not a
     * user was logged in.
     */
    public void logout(){
        LoginManager.getInstance().logOut();
        userId = "";
        userName = "";
        friendIds = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fbhCallback.onLogout();
            }
        });
    }

    /**
     * Shows the share dialog only when it can display link content; otherwise the call is only
     * logged and the listener is not told. Outcomes go to the callback from initShare.
     */
    public void shareLink(String title, String content, String url) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent slc = new ShareLinkContent.Builder().setContentTitle(title)
                    .setContentDescription(content).setContentUrl(Uri.parse(url)).build();

            shareDialog.show(slc);
        } else {
            log("cannot show share link content");
        }
    }

    /**
     * Builds a new AppInviteDialog on each call and registers its callback on the shared manager.
     * Invite outcomes are only logged, and so is an unavailable dialog.
     */
    public void inviteFriends(String appLinkUrl, String previewImageUrl) {

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog aid = new AppInviteDialog(activity);
            aid.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                public void onCancel() {
                }

                public void onError(FacebookException error) {
                    log(error.toString());
                }

                public void onSuccess(AppInviteDialog.Result result) {
                    log(result.toString());
                    log(result.getData().toString());

                }
            });
            aid.show(content);
        } else {
            log("cannot share app invite");
        }


    }


    /**
     * Fetches the friend list, stores it in friendIds as a comma-separated list of quoted ids,
     * then reports login success and the friends to the listener. A reply with no JSON object is a
     * login error. A reply missing summary.total_count, data or an id throws and is only printed,
     * and nobody is notified. It reports onLoginSuccess on every successful reply, even when
     * called outside the login chain.
     */
    public void getUserFriends() {
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),// 当前的登陆返回的token
                "/me/friends", new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(final GraphResponse response) {
                        log(response.toString());
                        if (response.getJSONArray() != null) {
                            log(response.getJSONArray().toString());
                        }
                        if (response.getJSONObject() != null) {
                            JSONObject jobj = response.getJSONObject();
                            try {
                                // count is the server's total as given, passed on without
                                // comparing it to the number of entries in data.
                                final int count = jobj.getJSONObject("summary").getInt("total_count");
                                final JSONArray friends = jobj.getJSONArray("data");
                                String ids = "";
                                // Empty data leaves ids as the empty string, not null.
                                if (friends.length() > 0) {

                                    for (int i = 0; i < friends.length(); i++) {
                                        JSONObject friend = friends.getJSONObject(i);
                                        String fbid = friend.getString("id");
                                        friend.getString("name");
                                        // The first id gets only an opening quote, and later ones
                                        // get a leading comma: ids 11 and 22 give '11','22'.
                                        if (i == 0) {
                                            ids += "'";
                                        } else {
                                            ids += ",'";
                                        }
                                        ids += fbid + "'";
                                    }
                                }
                                // Stored before posting, so getFriendIds already returns the new
                                // list inside the listener calls.
                                friendIds = ids;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // onLoginSuccess comes directly before onGetFriendsSuccess
                                        // in the same UI-thread task.
                                        fbhCallback.onLoginSuccess(userId, userName);
                                        fbhCallback.onGetFriendsSuccess(count, friends);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fbhCallback.onLoginError(response.toString());
                                }
                            });
                        }

                    }
                });

        request.executeAsync();
    }

    /**
     * Sends an ask-for game request to the single recipient toUserId with message msg and a fixed
     * object id. Outcomes go to the logging callbacks from initRequest, and requestDialog exists
     * only after init.
     */
    public void requestGiftForFriend(String toUserId, String objectId, String msg) {
        List<String> toList = new ArrayList<String>();
        toList.add(toUserId);
        GameRequestContent content = new GameRequestContent.Builder().setMessage(msg)
                .setObjectId("985749778164881")
                .setActionType(GameRequestContent.ActionType.ASKFOR)
                .setRecipients(toList)
                .build();

        requestDialog.show(content);
    }

    public void onResume() {
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(activity);
    }

    public void onPause() {
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(activity);

    }

    /**
     * The login, share, request and invite callbacks registered on callbackManager are driven by
     * the results passed here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String str){
        Log.i("zglog", str);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Logs and returns the list as built in getUserFriends, which is the empty string for an empty
     * friend list.
     */
    public String getFriendIds() {
        log("Got friendIds = " + friendIds);
        return friendIds;
    }

    public void setFriendIds(String friendIds) {
        this.friendIds = friendIds;
    }


    /**
     * The instance is created once, when shared() first loads this holder class.
     */
    public static class FacebookHelperHolder {
        public static FacebookHelper instance = new FacebookHelper();
    }

    public static FacebookHelper shared() {
        return FacebookHelperHolder.instance;
    }
}
