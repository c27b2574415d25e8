// Stand-in for Facebook's SDK: a successful sign-in, whose token is the current one.
package com.facebook.login;

/**
 * This is empty, whereas Facebook's carries the token and the granted and declined permissions.
 */
public class LoginResult {
}
