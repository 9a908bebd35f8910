/*
 * Starts the test application with no SpringSecurityConfigurer bean and checks that /hello then
 * needs no credentials. It also checks that ApplicationContextProvider's static accessor returns
 * the context this test runs in.
 */
package com.renlelia.test;

import static org.assertj.core.api.Assertions.assertThat;

import com.renlelia.spring.util.ApplicationContextProvider;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@SpringBootTest(classes = TestApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class OpenByDefaultTest {
  @Autowired
  private TestRestTemplate rest;
  @Autowired
  private ApplicationContext context;

  @Test
  void withoutConfigurersEveryPathIsOpen() {
    ResponseEntity<String> response = rest.getForEntity("/hello", String.class);
    assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
    // With no login the controller gets a null Authentication and answers anonymous.
    assertThat(response.getBody()).isEqualTo("anonymous");
  }

  @Test
  void providerHandsOutTheRunningContext() {
    assertThat(ApplicationContextProvider.getApplicationContext()).isSameAs(context);
  }
}
