/*
 * Placeholder configurer that changes nothing; on its own, it makes every path ignored.
 */
package com.renlelia.spring.security;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(1)
final class NullSecurityConfigurer implements SpringSecurityConfigurer {
}
