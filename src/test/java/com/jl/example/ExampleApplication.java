package com.jl.example;

import com.jl.annotation.JLMvcApp;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The example: UserApi's methods are served at /UserApi/find and /UserApi/save.
 */
@SpringBootApplication
@JLMvcApp
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
