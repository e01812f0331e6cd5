/*
 * Checks both contract resolvers against UserService's methods; each decision comes from the same
 * method on UserService's first interface, UserApi.
 */
package com.jl.resolver;

import com.jl.example.UserApi.User;
import com.jl.example.UserService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContractResolversTest {

    @Test
    void decideByTheSameMethodOnTheFirstInterface() throws Exception {
        MethodParameter saveBody = new MethodParameter(UserService.class.getMethod("save", User.class), 0);
        MethodParameter findName = new MethodParameter(UserService.class.getMethod("find", String.class, int.class), 0);
        ContractRequestBodyArgumentResolver resolver = new ContractRequestBodyArgumentResolver();
        // save's parameter carries @RequestBody only on UserApi, yet it is supported; find's name
        // parameter is not.
        assertTrue(resolver.supportsParameter(saveBody));
        assertFalse(resolver.supportsParameter(findName));

        ContractRequestResponseBodyMethodProcessor processor = new ContractRequestResponseBodyMethodProcessor(List.of(new MappingJackson2HttpMessageConverter()));
        // Index -1 gives a MethodParameter for the return type. find's return value is written as
        // the body, but toString, which UserApi does not declare, is not.
        assertTrue(processor.supportsReturnType(new MethodParameter(findName.getMethod(), -1)));
        assertFalse(processor.supportsReturnType(new MethodParameter(Object.class.getMethod("toString"), -1).withContainingClass(UserService.class)));
    }
}
