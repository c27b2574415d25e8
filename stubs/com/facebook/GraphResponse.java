// Stand-in for Facebook's SDK: a graph request's answer.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error: " + error + "}";
    }
}
