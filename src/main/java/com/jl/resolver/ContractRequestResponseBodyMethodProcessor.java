package com.jl.resolver;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * Writes a contract method's return value as the response body, as @ResponseBody would, though
 * the bean carries no @ResponseBody or @RestController.
 */
public class ContractRequestResponseBodyMethodProcessor extends RequestResponseBodyMethodProcessor implements DefaultMethodArgumentResolverSupportable {

    public ContractRequestResponseBodyMethodProcessor(List<HttpMessageConverter<?>> converters) {
        super(converters);
    }

    @Override
    public boolean supportsReturnType(MethodParameter returnType) {
        return supportsParameter(returnType, parameter -> true);
    }
}
