// Stand-in for the Facebook SDK's CallbackManager: routes activity results to the dialog or login
// that started them, by request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    /**
     * Hands a result to a FacebookCallback: OK with data succeeds, unless it carries EXTRA_ERROR,
     * which fails; anything else is a cancel.
     */
    abstract class Outcome<RESULT> implements ResultHandler {
        public static final String EXTRA_ERROR = "error";

        private final FacebookCallback<RESULT> callback;

        protected Outcome(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        protected abstract RESULT success(Intent data);

        @Override
        public void onResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(success(data));
            }
        }
    }

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    class Registry implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

        public void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) return false;
            handler.onResult(resultCode, data);
            return true;
        }
    }
}
