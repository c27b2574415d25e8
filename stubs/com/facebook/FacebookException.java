// Stand-in for Facebook's SDK: an error of the sign-in or of a graph request.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
