/*
 * Loads the users listed in InMemoryUserProperties into an in-memory user store and exposes a
 * DAO-based authentication provider over it, only when security.in-memory-user-details.enabled is
 * true. Each configured user becomes a Spring Security User, and each of its authority strings
 * becomes a granted authority. Either bean can be replaced by defining a bean with the same name.
 */
package com.renlelia.spring.security;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

@Configuration
@ConditionalOnProperty(prefix = "security.in-memory-user-details", name = "enabled", havingValue = "true", matchIfMissing = false)
@EnableConfigurationProperties(InMemoryUserProperties.class)
public class InMemorySecurityAutoConfiguration {

  @Autowired
  private InMemoryUserProperties userProperties;

  @Bean
  @ConditionalOnMissingBean(name = "userDetailsServiceBean")
  public UserDetailsService userDetailsServiceBean() {
    InMemoryUserDetailsManager manager = new InMemoryUserDetailsManager();
    // Users are created once, when the bean is built. A user with authorities ["ROLE_ADMIN",
    // "ROLE_USER"] gets two SimpleGrantedAuthority objects carrying exactly those strings, and the
    // password is stored as given.
    userProperties.getUsers()
        .forEach(u -> manager.createUser(new User(u.getName(), u.getPassword(), u.getAuthorities().stream()
            .map(a -> new SimpleGrantedAuthority(a)).collect(Collectors.toList()))));
    return manager;
  }

  @Bean
  @ConditionalOnMissingBean(name = "inMemoryAuthenticationProvider")
  @ConditionalOnBean(name = "userDetailsServiceBean")
  public AuthenticationProvider inMemoryAuthenticationProvider() {
    DaoAuthenticationProvider daoAuthenticationProvider = new DaoAuthenticationProvider();
    // Because the class is a @Configuration, this call goes through its proxy and returns the
    // container's userDetailsServiceBean rather than a fresh manager. The @ConditionalOnBean above
    // requires that bean to exist.
    daoAuthenticationProvider.setUserDetailsService(userDetailsServiceBean());
    return daoAuthenticationProvider;
  }
}
