package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request content (not part of this build).
 */
public final class GameRequestContent {
    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public final Bundle params;

    private GameRequestContent(Bundle params) {
        this.params = params;
    }

    public static final class Builder {
        private final Bundle params = new Bundle();

        public Builder setMessage(String message) {
            params.putString("message", message);
            return this;
        }

        public Builder setObjectId(String objectId) {
            params.putString("object_id", objectId);
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            // A null type throws here, where the SDK's builder stores it as given.
            params.putString("action_type", actionType.name());
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            // A null list throws here too.
            params.putStringArrayList("to", new ArrayList<String>(recipients));
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(params);
        }
    }
}
