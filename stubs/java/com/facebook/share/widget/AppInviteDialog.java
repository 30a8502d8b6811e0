package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog (not part of this build): answers with its
 * extras as the result's data.
 */
public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";

    public AppInviteDialog(Activity activity) {
        super(activity, ACTION_APP_INVITE, 64209);
    }

    public static boolean canShow() {
        // Always true here; the SDK's answer depends on what the device can show.
        return true;
    }

    @Override
    protected Bundle params(AppInviteContent content) {
        return content.params;
    }

    @Override
    public Result parse(Bundle extras) {
        return new Result(extras);
    }

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }

        @Override
        public String toString() {
            return "AppInviteDialog.Result" + data;
        }
    }
}
