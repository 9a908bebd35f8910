/*
 * Keeps the ApplicationContext that Spring gives this component in a static reference, so code
 * outside the container can reach beans. getApplicationContext returns null until Spring has set
 * it, and a later context replaces an earlier one.
 */
package com.renlelia.spring.util;

import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ApplicationContextProvider implements ApplicationContextAware {

  private static AtomicReference<ApplicationContext> applicationContext = new AtomicReference<>();

  public void setApplicationContext(ApplicationContext ac)
      throws BeansException {
    applicationContext.set(ac);
  }

  public static ApplicationContext getApplicationContext() {
    return applicationContext.get();
  }

}
