package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (not part of this build): answers with the extra
 * postId.
 */
public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    public ShareDialog(Activity activity) {
        super(activity, ACTION_SHARE, 64207);
    }

    public static boolean canShow(Class<?> contentType) {
        // Only link content counts here; the SDK also accepts other content types that the device
        // can show.
        return contentType == ShareLinkContent.class;
    }

    @Override
    protected Bundle params(ShareLinkContent content) {
        return content.params;
    }

    @Override
    public Sharer.Result parse(Bundle extras) {
        return new Sharer.Result(extras.getString("postId"));
    }
}
