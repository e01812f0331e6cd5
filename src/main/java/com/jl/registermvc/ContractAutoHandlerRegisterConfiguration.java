package com.jl.registermvc;

import com.jl.annotation.JLMvcApp;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

/**
 * Imported by @JLMvcApp: registers the contract mapping, with the annotation's non-blank base
 * packages, and the configurer that adds the contract resolvers. Being registered before the
 * auto-configured MVC beans, the configurer runs before the handler adapter is built.
 */
public class ContractAutoHandlerRegisterConfiguration implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        String[] packages = (String[]) importingClassMetadata.getAnnotationAttributes(JLMvcApp.class.getName()).get("basePackages");
        Set<String> basePackages = Arrays.stream(packages).filter(StringUtils::hasText).collect(Collectors.toSet());
        registry.registerBeanDefinition("contractAutoHandlerRegisterHandlerMapping", BeanDefinitionBuilder
                .genericBeanDefinition(ContractAutoHandlerRegisterHandlerMapping.class).addConstructorArgValue(basePackages).getBeanDefinition());
        registry.registerBeanDefinition("contractReturnValueWebMvcConfigurer", BeanDefinitionBuilder
                .genericBeanDefinition(ContractReturnValueWebMvcConfigurer.class).getBeanDefinition());
    }
}
