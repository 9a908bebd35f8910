/*
 * Runs the library against the in-memory directory stub with in-memory users switched off, so
 * every login goes through Active Directory. The stub starts before the context, and its port
 * becomes the only configured controller. A second test starts a separate application with no
 * controllers, so the DNS lookup runs and must stop the start.
 */
package com.renlelia.test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renlelia.auth.Authenticator;
import com.renlelia.stubs.ActiveDirectoryStub;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import javax.naming.NamingException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = TestApplication.class, properties = { "security.in-memory-user-details.enabled=false",
    "security.active-directory.enabled=true", "security.active-directory.domain=example.test" })
class ActiveDirectoryTest {
  // Static because the stub is started from the static property-source method and stopped in
  // @AfterAll.
  private static InMemoryDirectoryServer directory;

  @DynamicPropertySource
  static void controllers(DynamicPropertyRegistry registry) throws Exception {
    // Port 0 lets the stub pick a free port; this runs before the context is created, so the
    // property below exists in time, and a given controller means no DNS lookup here.
    directory = ActiveDirectoryStub.start("dc=example,dc=test", 0, "../stubs/example.test.ldif");
    registry.add("security.active-directory.controllers", () -> "ldap://localhost:" + directory.getListenPort());
  }

  @AfterAll
  static void stop() {
    // true also closes connections that are still open.
    directory.shutDown(true);
  }

  @Autowired
  private Authenticator authenticator;
  @Autowired
  private AuthenticationProvider provider;

  @Test
  void directoryUsersLogInWithTheirGroups() {
    // Both name forms log in, dave with the domain suffix and carol without it; carol's
    // authorities are her groups in the stub's LDIF.
    assertThat(authenticator.authenticate("dave@example.test", "dave-pass")).isTrue();
    assertThat(AuthorityUtils.authorityListToSet(
        provider.authenticate(new UsernamePasswordAuthenticationToken("carol", "carol-pass")).getAuthorities()))
        .containsExactlyInAnyOrder("Admins", "Staff");
    // A wrong password throws BadCredentialsException instead of returning false.
    assertThrows(BadCredentialsException.class, () -> authenticator.authenticate("carol", "dave-pass"));
  }

  @Test
  void failedControllerLookupStopsTheStart() {
    // A label over 63 octets makes the SRV lookup fail before any query leaves this machine.
    String domain = "a".repeat(64) + ".invalid";
    // A fresh application outside the test context, with no controllers set, so the controllers
    // must come from DNS; server.port=0 picks any free port.
    Exception e = assertThrows(Exception.class, () -> new SpringApplicationBuilder(TestApplication.class).run(
        "--server.port=0", "--security.in-memory-user-details.enabled=false",
        "--security.active-directory.enabled=true", "--security.active-directory.domain=" + domain));
    assertThat(NestedExceptionUtils.getMostSpecificCause(e)).isInstanceOf(NamingException.class);
  }
}
