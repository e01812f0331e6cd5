/*
 * Implements UserApi with no mapping or body annotations; all of them come from the contract.
 */
package com.jl.example;

import org.springframework.stereotype.Service;

@Service
public class UserService implements UserApi {

    @Override
    public User find(String name, int age) {
        return new User(name, age);
    }

    @Override
    public User save(User user) {
        return new User(user.name().toUpperCase(), user.age() + 1);
    }
}
