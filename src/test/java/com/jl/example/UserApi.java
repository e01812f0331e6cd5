/*
 * Example contract; @RequestBody on save here, not in UserService, makes save read JSON.
 */
package com.jl.example;

import com.jl.annotation.JLMvc;

import org.springframework.web.bind.annotation.RequestBody;

@JLMvc
public interface UserApi {

    record User(String name, int age) {
    }

    User find(String name, int age);

    User save(@RequestBody User user);
}
