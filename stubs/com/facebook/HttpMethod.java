// Stand-in for Facebook's SDK.
package com.facebook;

public enum HttpMethod {
    /**
     * Facebook's enum also has DELETE.
     */
    GET, POST
}
