package com.jl.util;

import com.jl.annotation.JLMvc;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.core.MethodParameter;
import org.springframework.util.ClassUtils;

/**
 * Reflection helpers for contracts: interfaces marked with {@link JLMvc} that beans implement.
 */
public class ClassUtil {

    /**
     * The interface carrying @JLMvc among the interfaces of the type and of its superclasses, so a
     * CGLIB subclass of a bean still finds it; null when there is none.
     */
    public static Class<?> getContractMarkClass(Class<?> beanType) {
        for (Class<?> face : ClassUtils.getAllInterfacesForClassAsSet(beanType)) {
            if (face.isAnnotationPresent(JLMvc.class)) {
                return face;
            }
        }
        return null;
    }

    /**
     * True for a class generated for a contract (a JDK proxy) rather than written against it.
     */
    public static boolean isContractTargetClass(Class<?> beanType) {
        return Proxy.isProxyClass(beanType);
    }

    /**
     * Calls the no-argument method declared on the class, protected ones too, on the target.
     */
    public static Object invokeNoParameterMethod(Class<?> clazz, Object target, String methodName) throws ReflectiveOperationException {
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /**
     * The parameter (or return type) at the same index of the same method on the handler class's
     * first interface, the one the mapping uses; null when there is no such method.
     */
    public static MethodParameter getContractInterfaceMethodParameter(MethodParameter parameter) {
        Class<?>[] interfaces = parameter.getContainingClass().getInterfaces();
        if (interfaces.length == 0) {
            return null;
        }
        Method method = parameter.getMethod();
        Method contractMethod = ClassUtils.getMethodIfAvailable(interfaces[0], method.getName(), method.getParameterTypes());
        return contractMethod == null ? null : new MethodParameter(contractMethod, parameter.getParameterIndex());
    }
}
