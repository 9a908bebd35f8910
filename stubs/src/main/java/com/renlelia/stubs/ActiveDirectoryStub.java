/*
 * Stand-in for an Active Directory domain controller, for tests and the example only: an UnboundID
 * in-memory LDAP server that loads an LDIF file and, like a domain controller, takes a simple bind
 * as user@domain by mapping that userPrincipalName to the entry's DN.
 */
package com.renlelia.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

public final class ActiveDirectoryStub {
  private ActiveDirectoryStub() {
  }

  public static InMemoryDirectoryServer start(String baseDn, int port, String ldifFile) throws LDAPException {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
    config.setSchema(null);
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
    InMemoryDirectoryServer[] server = new InMemoryDirectoryServer[1];
    config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      @Override
      public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
        SimpleBindRequest bind = request.getRequest();
        if (bind.getBindDN().contains("@")) {
          SearchResultEntry entry = server[0].searchForEntry(baseDn, SearchScope.SUB,
              Filter.createEqualityFilter("userPrincipalName", bind.getBindDN()));
          if (entry != null) {
            request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
          }
        }
      }
    });
    server[0] = new InMemoryDirectoryServer(config);
    server[0].importFromLDIF(true, ldifFile);
    server[0].startListening();
    return server[0];
  }

  /** Arguments: the base DN, the port and the LDIF file. */
  public static void main(String[] args) throws LDAPException {
    InMemoryDirectoryServer server = start(args[0], Integer.parseInt(args[1]), args[2]);
    System.out.println("Active Directory stand-in listening on port " + server.getListenPort());
  }
}
