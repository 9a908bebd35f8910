/*
 * Runs the test application with one SpringSecurityConfigurer and checks that the library calls
 * its three callbacks and applies its rules. The configurer demands HTTP Basic on every request
 * and adds erin in code. The tests log in as erin and as alice and bob, whom the configurer does
 * not define, and also go through the Authenticator bean.
 */
package com.renlelia.test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renlelia.auth.Authenticator;
import com.renlelia.spring.security.SpringSecurityConfigurer;
import com.renlelia.spring.security.WebSecurityAutoConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;

@SpringBootTest(classes = { TestApplication.class, BasicSecurityTest.BasicConfigurer.class },
    webEnvironment = WebEnvironment.RANDOM_PORT)
class BasicSecurityTest {
  // Listed as a component class, so it becomes a singleton bean; the autowired field below is the
  // same instance the library called, so its phases show what ran.
  static class BasicConfigurer implements SpringSecurityConfigurer {
    /**
     * Gets one entry per callback; the test checks membership only, not call order.
     */
    final List<String> phases = new ArrayList<>();

    @Override
    public void configure(WebSecurityAutoConfiguration config, WebSecurity web) {
      phases.add("web");
    }

    @Override
    public void configure(WebSecurityAutoConfiguration config, HttpSecurity http) throws Exception {
      phases.add("http");
      // Every path needs a user logged in by HTTP Basic, so a request without credentials gets
      // 401.
      http.authorizeRequests().anyRequest().authenticated().and().httpBasic();
    }

    @Override
    public void configure(WebSecurityAutoConfiguration config, AuthenticationManagerBuilder auth) throws Exception {
      phases.add("auth");
      // {noop} keeps the password as plain text; roles("USER") becomes the authority ROLE_USER
      // seen in the reply below.
      auth.inMemoryAuthentication().withUser("erin").password("{noop}erin-pass").roles("USER");
    }
  }

  @Autowired
  private TestRestTemplate rest;
  @Autowired
  private BasicConfigurer configurer;
  @Autowired
  private Authenticator authenticator;

  @Test
  void configurerRulesApplyToInMemoryUsers() {
    assertThat(configurer.phases).containsExactlyInAnyOrder("web", "http", "auth");
    assertThat(rest.getForEntity("/hello", String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
    ResponseEntity<String> alice = rest.withBasicAuth("alice", "alice-pass").getForEntity("/hello", String.class);
    assertThat(alice.getStatusCode()).isEqualTo(HttpStatus.OK);
    // The body is TestApplication's name plus authority list, so both of alice's roles show here.
    assertThat(alice.getBody()).isEqualTo("alice [ROLE_ADMIN, ROLE_USER]");
    assertThat(rest.withBasicAuth("erin", "erin-pass").getForEntity("/hello", String.class).getBody())
        .isEqualTo("erin [ROLE_USER]");
    // A known user with another user's password is refused just like a request with no
    // credentials.
    assertThat(rest.withBasicAuth("alice", "bob-pass").getForEntity("/hello", String.class).getStatusCode())
        .isEqualTo(HttpStatus.UNAUTHORIZED);
  }

  @Test
  void authenticatorChecksInMemoryUsers() {
    assertThat(authenticator.authenticate("bob", "bob-pass")).isTrue();
    // A wrong password throws BadCredentialsException rather than returning false.
    assertThrows(BadCredentialsException.class, () -> authenticator.authenticate("bob", "alice-pass"));
  }
}
