/*
 * Reads a handler argument from the JSON request body when the same parameter on the contract
 * carries @RequestBody, so the implementing bean need not repeat the annotation; the inherited
 * body processor does the reading.
 */
package com.jl.resolver;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * Reads the JSON request body into a parameter whose contract's parameter carries @RequestBody.
 */
public class ContractRequestBodyArgumentResolver extends RequestResponseBodyMethodProcessor implements DefaultMethodArgumentResolverSupportable {

    public ContractRequestBodyArgumentResolver() {
        // Jackson is the only converter, so a text/plain body finds none, and the example test
        // expects 415 for it.
        super(List.of(new MappingJackson2HttpMessageConverter()));
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return supportsParameter(parameter, contractParameter -> contractParameter.hasParameterAnnotation(RequestBody.class));
    }
}
