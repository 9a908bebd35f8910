/*
 * The users listed under security.in-memory-user-details.users, each with a name, a password as
 * stored (such as {noop}secret) and its authorities.
 */
package com.renlelia.spring.security;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds the user list from configuration; each list element becomes one UserProperties object.
 */
@ConfigurationProperties(prefix = "security.in-memory-user-details")
public class InMemoryUserProperties {
  /**
   * Starts as an empty list, so with no users key it stays empty rather than null.
   */
  private List<UserProperties> users = new ArrayList<>();

  public List<UserProperties> getUsers() {
    return users;
  }

  public void setUsers(List<UserProperties> users) {
    this.users = users;
  }

  /**
   * Static so the binder can create each entry with its no-argument constructor, without needing
   * an enclosing instance.
   */
  public static class UserProperties {
    private String name;
    private String password;
    /**
     * Empty by default, so a user given without authorities binds to an empty list instead of
     * null.
     */
    private List<String> authorities = new ArrayList<>();

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getPassword() {
      return password;
    }

    public void setPassword(String password) {
      this.password = password;
    }

    public List<String> getAuthorities() {
      return authorities;
    }

    public void setAuthorities(List<String> authorities) {
      this.authorities = authorities;
    }
  }
}
