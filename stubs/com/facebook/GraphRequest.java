// Stand-in for Facebook's graph API; no server is reached. A POST needs a current, unexpired
// token that holds publish_actions: without one the answer is an error, else the post is logged.
// The answer comes on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * This returns nothing, whereas Facebook's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final FacebookException error;
        if (httpMethod == HttpMethod.POST && (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
                || accessToken.isExpired() || !accessToken.getPermissions().contains("publish_actions"))) {
            error = new FacebookException("(#200) The user hasn't authorized the application to perform this action");
        } else {
            error = null;
            Log.i("GraphRequest", httpMethod + " " + graphPath + " " + parameters);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(new GraphResponse(error));
            }
        });
    }
}
