/*
 * Checks a user name and password.
 */
package com.renlelia.auth;

public interface Authenticator {
  boolean authenticate(String userName, String password);
}
