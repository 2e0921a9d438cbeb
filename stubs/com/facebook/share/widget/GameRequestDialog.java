// Stand-in for the Facebook SDK's GameRequestDialog. Showing it starts the request screen for a
// result; the request finishes only when that result comes back through
// CallbackManager.onActivityResult: OK with EXTRA_REQUEST_ID and EXTRA_TO is sent, OK with
// CallbackManager.Outcome.EXTRA_ERROR fails, anything else is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64213;
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_REQUEST_ID = "request";
    public static final String EXTRA_TO = "to";

    /** Every content shown, oldest first. */
    public static final List<GameRequestContent> shown = new ArrayList<GameRequestContent>();

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.Outcome<Result>(callback) {
            @Override
            protected Result success(Intent data) {
                return new Result(data.getStringExtra(EXTRA_REQUEST_ID), data.getStringArrayListExtra(EXTRA_TO));
            }
        });
    }

    public void show(GameRequestContent content) {
        shown.add(content);
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("title", content.getTitle());
        intent.putExtra("message", content.getMessage());
        intent.putExtra("data", content.getData());
        intent.putExtra(EXTRA_TO, content.getTo());
        // This starts a plain intent action; the SDK shows its own request dialog instead.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients == null ? new ArrayList<String>() : recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
