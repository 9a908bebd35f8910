/*
 * Adapts the container's AuthenticationProvider to the Authenticator interface. A user name and
 * password are wrapped in a token and passed to the provider, and the state of the returned
 * authentication decides the result.
 */
package com.renlelia.spring.security;

import com.renlelia.auth.Authenticator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationProviderAuthenticator implements Authenticator {
  @Autowired
  private AuthenticationProvider authenticationProvider;

  @Override
  public boolean authenticate(String userName, String password) {
    Authentication authentication = new UsernamePasswordAuthenticationToken(userName, password);
    authentication = authenticationProvider.authenticate(authentication);
    // A null result means the provider did not handle the token, which gives false. Providers
    // signal rejected credentials by throwing AuthenticationException, and that exception passes
    // out of this method uncaught.
    return authentication != null && authentication.isAuthenticated();
  }
}
