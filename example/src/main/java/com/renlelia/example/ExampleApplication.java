/*
 * An application that uses the library: every request needs HTTP Basic, and the users come from
 * application.properties (or from Active Directory, when its properties say so).
 */
package com.renlelia.example;

import com.renlelia.spring.security.SpringSecurityConfigurer;
import com.renlelia.spring.security.WebSecurityAutoConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@RestController
public class ExampleApplication {
  public static void main(String[] args) {
    // Starts the embedded web server with the library's auto-configuration and the beans below.
    SpringApplication.run(ExampleApplication.class, args);
  }

  @Bean
  public SpringSecurityConfigurer basicEverywhere() {
    return new SpringSecurityConfigurer() {
      @Override
      public void configure(WebSecurityAutoConfiguration config, HttpSecurity http) throws Exception {
        // CSRF is off so that a POST to /upload from a non-browser client such as UploadClient is
        // not rejected for a missing token; every other request must log in by HTTP Basic.
        http.csrf().disable().authorizeRequests().anyRequest().authenticated().and().httpBasic();
      }
    };
  }

  @GetMapping("/hello")
  public String hello(Authentication user) {
    // user is never null here, because no request reaches a handler without logging in.
    return "hello " + user.getName() + " " + user.getAuthorities() + "\n";
  }

  @PostMapping("/upload")
  public String upload(@RequestBody byte[] body) {
    return body.length + " bytes received\n";
  }
}
