// Stand-in for the Facebook SDK's GraphRequestBatch: runs its requests off the main thread, then
// calls each request's callback and the batch's callbacks on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequestBatch {
    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final List<GraphRequest> requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = new ArrayList<GraphRequest>(Arrays.asList(requests));
    }

    /**
     * The SDK skips a callback already added; this adds it again, so it runs twice.
     */
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Returns nothing, where the SDK returns the running GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final List<GraphResponse> responses = new ArrayList<GraphResponse>();
                for (GraphRequest request : requests) {
                    responses.add(request.executeAndWait());
                }
                main.post(new Runnable() {
                    public void run() {
                        for (int i = 0; i < requests.size(); i++) {
                            GraphRequest.Callback callback = requests.get(i).getCallback();
                            if (callback != null) callback.onCompleted(responses.get(i));
                        }
                        for (Callback callback : callbacks) {
                            callback.onBatchCompleted(GraphRequestBatch.this);
                        }
                    }
                });
            }
        }).start();
    }
}
