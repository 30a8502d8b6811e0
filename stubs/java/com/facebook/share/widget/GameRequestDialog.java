package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog (not part of this build): answers with the
 * extras request (the request id) and to (the recipients).
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";

    public GameRequestDialog(Activity activity) {
        super(activity, ACTION_GAME_REQUEST, 64208);
    }

    @Override
    protected Bundle params(GameRequestContent content) {
        return content.params;
    }

    @Override
    public Result parse(Bundle extras) {
        return new Result(extras.getString("request"), extras.getStringArrayList("to"));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> to;

        Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }
}
