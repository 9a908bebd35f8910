/*
 * Hooks that WebSecurityAutoConfiguration calls in order for web, HTTP and authentication-manager
 * setup, each receiving that configuration object. All default to doing nothing, so an implementer
 * overrides only the phases it needs.
 */
package com.renlelia.spring.security;

import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;

public interface SpringSecurityConfigurer {
  default void configure(WebSecurityAutoConfiguration config, WebSecurity web) throws Exception {
  }

  default void configure(WebSecurityAutoConfiguration config, HttpSecurity http) throws Exception {
  }

  default void configure(WebSecurityAutoConfiguration config, AuthenticationManagerBuilder auth)
      throws Exception {
  }
}
