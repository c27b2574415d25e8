/*
 * Builds a GET URL from a base and a Bundle of string params, opens it with the same connect and
 * read timeout, and returns the response body decoded as UTF-8.
 */
package com.belviren.tools;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpTools
{
    /**
     * Sends a GET with the params as a URL-encoded query string and returns the body. Any failure,
     * an error status included, is thrown to the caller.
     */
    public static String httpGet(String url, Bundle params, int timeoutMs) throws IOException
    {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet())
        {
            // The first pair starts the query with ? and later pairs with &. For example, a → "1
            // 2" and b → "x" give ?a=1+2&b=x, in whatever order keySet yields, so the base url
            // must not already carry a query.
            query.append(query.length() == 0 ? "?" : "&");
            query.append(URLEncoder.encode(key, "UTF-8")).append('=');
            query.append(URLEncoder.encode(params.getString(key), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // getInputStream throws for HTTP status 400 and above, so an error body is never returned;
        // the finally disconnects on success and failure alike.
        try (InputStream in = connection.getInputStream())
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally
        {
            connection.disconnect();
        }
    }
}
