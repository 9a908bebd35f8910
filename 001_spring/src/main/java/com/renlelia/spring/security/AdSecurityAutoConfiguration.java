package com.renlelia.spring.security;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.NamingManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.ldap.authentication.ad.ActiveDirectoryLdapAuthenticationProvider;

@Configuration
@ConditionalOnProperty(prefix = "security.active-directory", name = "enabled", havingValue = "true", matchIfMissing = false)
@EnableConfigurationProperties(AdProperties.class)
public class AdSecurityAutoConfiguration {
  private static final Logger LOG = LoggerFactory.getLogger(AdSecurityAutoConfiguration.class);

  @Autowired
  private AdProperties adProperties;

  private static List<String> getLdapServers(final String domainName, boolean useSsl) throws NamingException {
    Collection<String> serverRecords = getSRVRecords(domainName);

    List<String> serverNames = new LinkedList<String>();
    String protocol = useSsl ? "ldaps" : "ldap";
    for (String s : serverRecords) {
      String hostName = s.substring(s.lastIndexOf(' ') + 1, s.length() - 1);
      serverNames.add(protocol + "://" + hostName);
    }
    return serverNames;
  }

  private static Collection<String> getSRVRecords(final String domainName) throws NamingException {
    // The lookup goes through the JNDI DNS provider by way of a "dns" URL context; the name built
    // below asks for SRV attributes only.
    DirContext context = (DirContext) NamingManager.getURLContext("dns", new Hashtable<String, Object>());
    String ldapDNSUrl = "dns:///_ldap._tcp." + domainName;
    String[] attrIds = { "SRV" };
    Attributes attributes = context.getAttributes(ldapDNSUrl, attrIds);

    Attribute servers = attributes.get("SRV");
    int len = servers.size();

    // A HashSet drops duplicate records, but it also means the server order is neither the DNS
    // order nor stable between runs.
    Collection<String> serverRecords = new HashSet<String>();
    for (int i = 0; i < len; i++) {
      String s = (String) servers.get(i);
      LOG.debug("found server {}", s);
      serverRecords.add(s);
    }
    return serverRecords;
  }

  @Bean
  @ConditionalOnMissingBean(name = "adAuthenticationProvider")
  public AuthenticationProvider adAuthenticationProvider() {
    String domain = adProperties.getDomain();
    try {
      List<String> ldapServers = adProperties.getControllers();
      // Configured controllers take precedence, and DNS is queried only when that list is null or
      // empty.
      if (ldapServers == null || ldapServers.isEmpty()) {
        ldapServers = getLdapServers(domain, adProperties.isSsl());
      }
      if (LOG.isInfoEnabled()) {
        for (String server : ldapServers) {
          LOG.info(String.format("ldap server: %1$s", server));
        }
      }
      // JNDI treats a space-separated provider URL as a list of servers to try, which lets every
      // discovered controller be used.
      return new ActiveDirectoryLdapAuthenticationProvider(domain, String.join(" ", ldapServers));
    } catch (NamingException e) {
      LOG.error("failed to get ldap servers for {}", domain);
      // Wrapping the lookup failure in an unchecked exception makes creation of this bean fail,
      // and with it context startup.
      throw new RuntimeException(e);
    }
  }
}
