/*
 * Adds contract-aware request and response handling to Spring MVC. Spring calls setBeanFactory
 * before afterPropertiesSet, and the first step fetches the WebMvcConfigurationSupport bean. The
 * second step reflectively invokes that bean's getMessageConverters, getReturnValueHandlers and
 * getArgumentResolvers through ClassUtil. It appends a ContractRequestResponseBodyMethodProcessor,
 * built with those converters, and a ContractRequestBodyArgumentResolver to the returned lists.
 */
package com.jl.registermvc;

import com.jl.resolver.ContractRequestBodyArgumentResolver;
import com.jl.resolver.ContractRequestResponseBodyMethodProcessor;
import com.jl.util.ClassUtil;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;

public class ContractReturnValueWebMvcConfigurer implements BeanFactoryAware, InitializingBean {


    private WebMvcConfigurationSupport webMvcConfigurationSupport;
    private ConfigurableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // A factory that is not configurable leaves both fields null, which makes
        // afterPropertiesSet throw.
        if (beanFactory instanceof ConfigurableBeanFactory) {
            this.beanFactory = (ConfigurableBeanFactory) beanFactory;
            this.webMvcConfigurationSupport = beanFactory.getBean(WebMvcConfigurationSupport.class);
        }
    }

    @Override
    public void afterPropertiesSet()  {
        if (beanFactory == null) {
            throw new IllegalStateException("beanFactory cannot use");
        }

        if (webMvcConfigurationSupport == null) {
            throw new IllegalStateException("webMvcConfigurationSupport cannot use");
        }
        try {
            Class<WebMvcConfigurationSupport> configurationSupportClass = WebMvcConfigurationSupport.class;
            // These methods are called reflectively through ClassUtil rather than directly on the
            // bean.
            List<HttpMessageConverter<?>> messageConverters= (List<HttpMessageConverter<?>>) ClassUtil.invokeNoParameterMethod(configurationSupportClass,this.webMvcConfigurationSupport,"getMessageConverters");
            List<HandlerMethodReturnValueHandler> returnValueHandlers = (List<HandlerMethodReturnValueHandler>) ClassUtil.invokeNoParameterMethod(configurationSupportClass,this.webMvcConfigurationSupport,"getReturnValueHandlers");
            List<HandlerMethodArgumentResolver> argumentResolverHandlers = (List<HandlerMethodArgumentResolver>) ClassUtil.invokeNoParameterMethod(configurationSupportClass,this.webMvcConfigurationSupport,"getArgumentResolvers");

            returnValueHandlers.add(new ContractRequestResponseBodyMethodProcessor(messageConverters));
            argumentResolverHandlers.add(new ContractRequestBodyArgumentResolver());
        } catch (Exception e) {
            throw new IllegalStateException("Annotation ArgumentResolver add fail");
        }

    }
}
