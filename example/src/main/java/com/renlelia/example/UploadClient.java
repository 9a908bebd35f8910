/*
 * Uploads a file to the example's /upload with HTTP Basic, printing the progress that
 * TrackedResourceHttpMessageConverter reports. Arguments: the URL, the file, the user, the password.
 */
package com.renlelia.example;

import com.renlelia.spring.client.TrackedResource;
import com.renlelia.spring.client.TrackedResourceHttpMessageConverter;

import java.io.File;

import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.web.client.RestTemplate;

public class UploadClient {
  public static void main(String[] args) {
    RestTemplate restTemplate = new RestTemplate();
    restTemplate.getMessageConverters().add(0, new TrackedResourceHttpMessageConverter());
    restTemplate.getInterceptors().add(new BasicAuthenticationInterceptor(args[2], args[3]));
    TrackedResource file = new TrackedResource(new File(args[1]), p -> System.out.println("progress " + p));
    System.out.print(restTemplate.postForObject(args[0], file, String.class));
  }
}
