/*
 * Checks how SpringSecurityConfigurers orders its members and how it detects defaults. It builds
 * the collection from configurers with and without @Order and asserts the iteration order. It then
 * asserts containNonDefault over mixes of NullSecurityConfigurer and other configurers.
 */
package com.renlelia.spring.security;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.core.annotation.Order;

class SpringSecurityConfigurersTest {
  static class Unordered implements SpringSecurityConfigurer {
  }

  @Order(50)
  static class First implements SpringSecurityConfigurer {
  }

  @Order(200)
  static class Last implements SpringSecurityConfigurer {
  }

  @Test
  void sortsByOrderWithHundredAsDefaultAndKeepsTies() {
    SpringSecurityConfigurer a = new Unordered();
    SpringSecurityConfigurer b = new Unordered();
    SpringSecurityConfigurer first = new First();
    SpringSecurityConfigurer last = new Last();
    // The input last, a, first, b gives first (50), a, b, last (200); a and b tie at 100 and keep
    // their input order.
    assertThat(new SpringSecurityConfigurers(List.of(last, a, first, b)))
        .containsExactly(first, a, b, last);
  }

  @Test
  void onlyTheNullConfigurerCountsAsDefault() {
    NullSecurityConfigurer none = new NullSecurityConfigurer();
    assertThat(new SpringSecurityConfigurers(Collections.emptyList()).containNonDefault()).isFalse();
    assertThat(new SpringSecurityConfigurers(List.of(none)).containNonDefault()).isFalse();
    assertThat(new SpringSecurityConfigurers(List.of(new Unordered())).containNonDefault()).isTrue();
    assertThat(new SpringSecurityConfigurers(List.of(none, new Unordered())).containNonDefault()).isTrue();
  }
}
