/*
 * Scans the com.renlelia.spring packages so their components and configurations get
 * registered.
 */
package com.renlelia.spring.util;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("com.renlelia.spring")
public class SpringUtilAutoConfiguration {
}
