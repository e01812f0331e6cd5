/*
 * Extends Spring's RequestMappingHandlerMapping to map controller beans that have no mapping
 * annotations. isHandler picks the beans, either by the contract mark class that ClassUtil finds
 * or by base package. getMappingForMethod then takes the bean's first interface as the contract.
 * It builds a method-level info from the method name and first parameter, and a type-level info
 * from the interface's simple name, then combines the two. Methods that already carry a
 * Get/Post/Put/Delete/Patch mapping, on the class or on the contract, are left out of this
 * mapping.
 */
package com.jl.registermvc;

import com.jl.annotation.JLMvcApp;
import com.jl.util.ClassUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Set;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo.Builder;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo.BuilderConfiguration;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class ContractAutoHandlerRegisterHandlerMapping extends RequestMappingHandlerMapping {
    private final static Logger log = LoggerFactory.getLogger(ContractAutoHandlerRegisterHandlerMapping.class);

    /**
     * When this is null or empty, isHandler falls back to contract-mark detection instead of
     * package scope.
     */
    Set<String> basePackages = null;

    private BuilderConfiguration mappingInfoBuilderConfig;


    /**
     * While this is false, buildRequestMappingByClass reloads mappingInfoBuilderConfig from
     * getConfig on every call.
     */
    private boolean isGetSuperClassConfig = false;

    public ContractAutoHandlerRegisterHandlerMapping(Set<String> basePackages) {
        this.basePackages = basePackages;
        // Sets the order one below the one the superclass reports, because a lower order value
        // gives this mapping precedence over mappings at the default order.
        super.setOrder(super.getOrder() - 1);
    }

    /**
     * SneakyThrows lets a ClassNotFoundException from Class.forName escape unchecked.
     */
    @SneakyThrows
    protected boolean isHandler(Class<?> beanType) {
        if (beanType.isInterface()) {
            return false;
        }
        if (ClassUtil.isContractTargetClass(beanType)) {
            return false;
        }
        if (basePackages == null || basePackages.size() == 0) {
            Class<?> contractMarkClass = ClassUtil.getContractMarkClass(beanType);
            return contractMarkClass != null;
        }
        String name = beanType.getName();
        // Cuts a generated subclass name at "$$", so "com.x.FooImpl$$Proxy$$1" becomes
        // "com.x.FooImpl" and the annotation check sees the user class.
        name = name.indexOf("$$") != -1 ? name.substring(0, name.indexOf("$$")) : name;
        boolean annotationPresent = Class.forName(name).isAnnotationPresent(JLMvcApp.class);
        // A class marked with JLMvcApp is never treated as a handler, even inside a base package.
        if (annotationPresent) {
            return false;
        }
        return isPackageInScope(beanType);
    }

    /**
     * A class with no interfaces, or a method not declared public on its first interface, throws
     * inside the try and yields null, so the method gets no mapping here.
     */
    protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        try {
            Class<?> contractMarkClass = handlerType.getInterfaces()[0];
            Method contractMethod = contractMarkClass.getMethod(method.getName(), method.getParameterTypes());

            if (method.isAnnotationPresent(GetMapping.class) || method.isAnnotationPresent(PostMapping.class)
                    || method.isAnnotationPresent(PutMapping.class) || method.isAnnotationPresent(DeleteMapping.class) || method.isAnnotationPresent(PatchMapping.class)
                    || contractMethod.isAnnotationPresent(GetMapping.class) || contractMethod.isAnnotationPresent(PostMapping.class)
                    || contractMethod.isAnnotationPresent(PutMapping.class) || contractMethod.isAnnotationPresent(DeleteMapping.class) || contractMethod.isAnnotationPresent(PatchMapping.class)) {
                return null;
            }
            RequestMappingInfo info = buildRequestMappingByMethod(method, contractMethod);
            if (info != null) {
                // For contract UserApi and method find, combine joins the class path UserApi with
                // the method path find.
                RequestMappingInfo typeInfo = buildRequestMappingByClass(contractMarkClass);
                if (typeInfo != null) {
                    info = typeInfo.combine(info);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }

    }


    private RequestMappingInfo buildRequestMappingByClass(Class<?> contractMarkClass) {
        String simpleName = contractMarkClass.getSimpleName();
        String[] paths = new String[]{simpleName};

        // Placeholders in the interface's simple name are resolved the same way as in the method
        // path.
        Builder builder = RequestMappingInfo.paths(resolveEmbeddedValuesInPatterns(paths));
        if(!isGetSuperClassConfig){
             mappingInfoBuilderConfig = getConfig();
        }
        if (mappingInfoBuilderConfig != null) {
            return builder.options(mappingInfoBuilderConfig).build();
        } else {
            return builder.build();
        }
    }

    private RequestMappingInfo buildRequestMappingByMethod(Method originalMethod, Method contractMethod) {

        //给默认的名称
        String[] paths = new String[]{originalMethod.getName()};


        // Defaults are GET accepting any content type. Only the first parameter is checked: if it
        // has @RequestBody, here or on the contract, the method becomes POST and consumes JSON.
        // Responses always declare JSON.
        String consumes = "*/*";
        RequestMethod methods = RequestMethod.GET;
        Parameter[] parameters = originalMethod.getParameters();
        if (parameters.length > 0) {
            RequestBody annotation = parameters[0].getAnnotation(RequestBody.class);
            // Indexing [0] on the contract is safe here because it was found with the same
            // parameter types, so it has the same parameter count.
            if (annotation != null || contractMethod.getParameters()[0].isAnnotationPresent(RequestBody.class)) {
                consumes = "application/json";
                methods = RequestMethod.POST;
            }
        }
        Builder builder = RequestMappingInfo.paths(resolveEmbeddedValuesInPatterns(paths))
                .consumes(consumes)
                .produces("application/json")
                .methods(methods);

        return builder.options(getConfig()).build();

    }

    /**
     * Reads the private field "config" of RequestMappingHandlerMapping by reflection; any failure
     * is logged and null is returned.
     */
    BuilderConfiguration getConfig() {
        BuilderConfiguration config = null;
        try {
            Field field = RequestMappingHandlerMapping.class.getDeclaredField("config");
            field.setAccessible(true);
            config = (BuilderConfiguration) field.get(this);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            log.error(e.getMessage(), e);
        } catch (NoSuchFieldException | SecurityException e) {
            log.error(e.getMessage(), e);
        }

        return config;
    }


    /**
     * A base package takes its own package and its subpackages, so "com.jl" does not match "com.jlx".
     */
    private boolean isPackageInScope(Class<?> beanType) {
        // ClassUtils.getPackageName gives an empty string for default-package classes, which then
        // match only an empty base package; the loop stops at the first match.
        String packageName = ClassUtils.getPackageName(beanType);
        boolean isPackageScope = false;
        for (String basePackage : basePackages) {
            if (packageName.equals(basePackage) || packageName.startsWith(basePackage + ".")) {
                isPackageScope = true;
                break;
            }
        }
        return isPackageScope;
    }
}
