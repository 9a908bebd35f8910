/*
 * Active Directory settings under security.active-directory: the domain, its controllers as LDAP
 * URLs (looked up in DNS when none are given) and whether the looked-up ones use ldaps.
 */
package com.renlelia.spring.security;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "security.active-directory")
public class AdProperties {
  private String domain;
  private List<String> controllers;
  private boolean ssl;

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public List<String> getControllers() {
    return controllers;
  }

  public void setControllers(List<String> controllers) {
    this.controllers = controllers;
  }

  public boolean isSsl() {
    return ssl;
  }

  public void setSsl(boolean ssl) {
    this.ssl = ssl;
  }
}
