/*
 * Returns the @Order value declared on an object's class, or 100 when there is none; obj must be
 * non-null.
 */
package com.renlelia.spring.util;

import java.util.Optional;

import org.springframework.core.annotation.Order;

public abstract class OrderUtil {
  private OrderUtil() {
  }

  public static int orderOf(Object obj) {
    return Optional.ofNullable(obj.getClass().getAnnotation(Order.class)).map(a -> a.value()).orElse(100);
  }
}
