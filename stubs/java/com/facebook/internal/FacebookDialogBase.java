package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Part of the Facebook SDK stand-in (not part of this build): a dialog is a screen started for
 * result with the content in its extras.
 */
public abstract class FacebookDialogBase<CONTENT, RESULT> implements CallbackManagerImpl.Parser<RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).register(requestCode, callback, this);
    }

    public void show(CONTENT content) {
        // Always starts one activity by its action here; the SDK picks a native or web dialog for
        // the content.
        activity.startActivityForResult(new Intent(action).putExtras(params(content)), requestCode);
    }

    protected abstract Bundle params(CONTENT content);
}
