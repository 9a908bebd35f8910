/*
 * Holds the injected configurer beans and hands them out sorted by their @Order value. The sorted
 * list is built lazily on first use and then cached. Iteration and containNonDefault both use that
 * cached list, and containNonDefault tells whether anything beyond the placeholder configurer is
 * present.
 */
package com.renlelia.spring.security;

import com.renlelia.spring.util.OrderUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SpringSecurityConfigurers implements Iterable<SpringSecurityConfigurer> {
  private static final Logger LOG = LoggerFactory.getLogger(SpringSecurityConfigurers.class);
  private final List<SpringSecurityConfigurer> configurers;
  private List<SpringSecurityConfigurer> orderedConfigurers = null;

  SpringSecurityConfigurers(List<SpringSecurityConfigurer> configurers) {
    this.configurers = configurers;
  }

  public List<SpringSecurityConfigurer> getConfigurers() {
    if (orderedConfigurers == null) {
      if (configurers == null) {
        LOG.warn("no SpringSecurityConfigurer beans found");
        orderedConfigurers = Collections.emptyList();
      } else {
        // Classes without @Order count as 100. Stream sorting is stable here, so ties keep their
        // injection order: for example, orders 100, 1, 100 give the order-1 configurer first,
        // followed by the two others as injected.
        orderedConfigurers = configurers.stream()
            .sorted((c1, c2) -> Integer.compare(OrderUtil.orderOf(c1), OrderUtil.orderOf(c2)))
            .collect(Collectors.toList());
        SpringSecurityConfigurer prev = null;
        for (SpringSecurityConfigurer configurer : orderedConfigurers) {
          // Comparing only neighbours is enough, because sorting places equal orders next to each
          // other.
          if (prev != null && OrderUtil.orderOf(prev) == OrderUtil.orderOf(configurer)) {
            LOG.warn("{} and {} have same order: results may be unpredictable", prev.getClass().getName(),
                configurer.getClass().getName());
          }
          prev = configurer;
        }
      }
    }
    return orderedConfigurers;
  }

  @Override
  public Iterator<SpringSecurityConfigurer> iterator() {
    return getConfigurers().iterator();
  }

  public boolean containNonDefault() {
    List<SpringSecurityConfigurer> configurers = getConfigurers();
    // An empty list or [NullSecurityConfigurer] gives false; [X] or [NullSecurityConfigurer, X]
    // gives true.
    return configurers.size() > 1
        || (configurers.size() == 1 && !(configurers.get(0) instanceof NullSecurityConfigurer));
  }
}
