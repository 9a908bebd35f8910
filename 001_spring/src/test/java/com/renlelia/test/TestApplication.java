/*
 * A user's application, outside com.renlelia.spring so that the library arrives through its
 * spring.factories entry alone.
 */
package com.renlelia.test;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootConfiguration
@EnableAutoConfiguration
@RestController
public class TestApplication {
  @GetMapping("/hello")
  public String hello(Authentication user) {
    return user == null ? "anonymous" : user.getName() + " " + user.getAuthorities();
  }
}
