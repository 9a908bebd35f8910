/*
 * Central Spring Security setup that hands each phase to the SpringSecurityConfigurer beans in
 * @Order order, passing this object along with the builder. When nothing but the placeholder
 * configurer is present, every request path is excluded from the security filter chain.
 */
package com.renlelia.spring.security;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@Configuration
@EnableWebMvc
@EnableWebSecurity
@EnableCaching
public class WebSecurityAutoConfiguration extends WebSecurityConfigurerAdapter {

  @Autowired
  private List<SpringSecurityConfigurer> configurerList;
  private SpringSecurityConfigurers securityConfigurers = null;

  /**
   * This runs after field injection, so configurerList is already set. The wrapper has to exist
   * before Spring Security calls any configure method.
   */
  @PostConstruct
  private void init() {
    securityConfigurers = new SpringSecurityConfigurers(configurerList);
  }

  @Override
  public void configure(WebSecurity web) throws Exception {
    if (!securityConfigurers.containNonDefault()) {
      web.ignoring().antMatchers("/**");
    } else {
      for (SpringSecurityConfigurer configurer : securityConfigurers) {
        configurer.configure(this, web);
      }
    }
  }

  @Override
  protected void configure(AuthenticationManagerBuilder auth) throws Exception {
    for (SpringSecurityConfigurer configurer : securityConfigurers) {
      configurer.configure(this, auth);
    }
    // The global authentication manager (over the AuthenticationProvider beans) becomes the parent,
    // so what the configurers put on the builder is kept and tried first.
    auth.parentAuthenticationManager(
        getApplicationContext().getBean(AuthenticationConfiguration.class).getAuthenticationManager());
  }

  /**
   * This replaces the base class's default HTTP rules entirely, so only what the configurers add
   * applies.
   */
  protected void configure(HttpSecurity http) throws Exception {
    for (SpringSecurityConfigurer configurer : securityConfigurers) {
      configurer.configure(this, http);
    }
  }
}
