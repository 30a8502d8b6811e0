package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Facebook SDK stand-in (not part of this build): hands each screen's answer to the
 * callback registered for its request code. A screen answers RESULT_OK with its result in the
 * extras, RESULT_OK with the extra "error" when it failed, anything else when cancelled.
 */
public class CallbackManagerImpl implements CallbackManager {
    public interface Parser<RESULT> {
        RESULT parse(Bundle extras);
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    /**
     * The SDK's CallbackManagerImpl takes a callback that reads the raw activity result itself,
     * not a FacebookCallback with a parser as in this stub.
     */
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Parser<RESULT> parser) {
        registrations.put(requestCode, new Registration<RESULT>(callback, parser));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        registration.deliver(resultCode, extras);
        return true;
    }

    private static class Registration<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final Parser<RESULT> parser;

        Registration(FacebookCallback<RESULT> callback, Parser<RESULT> parser) {
            this.callback = callback;
            this.parser = parser;
        }

        void deliver(int resultCode, Bundle extras) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (extras.getString("error") != null) {
                callback.onError(new FacebookException(extras.getString("error")));
            } else {
                callback.onSuccess(parser.parse(extras));
            }
        }
    }
}
