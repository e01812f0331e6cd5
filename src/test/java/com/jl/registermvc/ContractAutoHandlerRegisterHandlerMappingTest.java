/*
 * Tests the contract mapping without a Spring context: which classes it takes as handlers, with
 * and without base packages, and which methods it maps.
 */
package com.jl.registermvc;

import com.jl.annotation.JLMvc;
import com.jl.annotation.JLMvcApp;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContractAutoHandlerRegisterHandlerMappingTest {

    @JLMvc
    interface Api {
        void plain();

        /**
         * A mapping annotation leaves a method unmapped here, whether it sits on the contract, as
         * on annotated, or on the implementation, as on posted.
         */
        @GetMapping("/annotated")
        void annotated();

        void posted();
    }

    /**
     * Other is Impl's second interface; its method is expected to stay unmapped because only the
     * first interface counts.
     */
    interface Other {
        void other();
    }

    static class Impl implements Api, Other {
        public void plain() {
        }

        public void annotated() {
        }

        @PostMapping("/posted")
        public void posted() {
        }

        public void other() {
        }
    }

    /**
     * Sub declares no interface itself, so the contract must be found through its superclass.
     */
    static class Sub extends Impl {
    }

    static class NoContract {
    }

    @JLMvcApp
    static class App {
    }

    @Test
    void withoutBasePackagesOnlyContractBeansAreHandlers() {
        ContractAutoHandlerRegisterHandlerMapping mapping = new ContractAutoHandlerRegisterHandlerMapping(Set.of());
        assertTrue(mapping.isHandler(Sub.class));
        assertFalse(mapping.isHandler(NoContract.class));
        assertFalse(mapping.isHandler(Api.class));
        // A JDK proxy that implements the contract is expected not to be a handler.
        Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Api.class}, (p, m, a) -> null);
        assertFalse(mapping.isHandler(proxy.getClass()));
    }

    @Test
    void basePackagesTakeTheirPackagesButNeverTheAppClass() {
        // With base packages, a class in them is a handler even without a contract, but the
        // @JLMvcApp class is not. The last check expects the prefix com.jl.register not to match
        // the package com.jl.registermvc.
        ContractAutoHandlerRegisterHandlerMapping mapping = new ContractAutoHandlerRegisterHandlerMapping(Set.of("com.jl"));
        assertTrue(mapping.isHandler(NoContract.class));
        assertFalse(mapping.isHandler(App.class));
        assertFalse(new ContractAutoHandlerRegisterHandlerMapping(Set.of("com.jl.register")).isHandler(NoContract.class));
    }

    @Test
    void onlyFirstInterfaceMethodsWithoutMappingAnnotationsAreMapped() throws Exception {
        ContractAutoHandlerRegisterHandlerMapping mapping = new ContractAutoHandlerRegisterHandlerMapping(Set.of());
        assertNotNull(mapping.getMappingForMethod(Impl.class.getMethod("plain"), Impl.class));
        assertNull(mapping.getMappingForMethod(Impl.class.getMethod("annotated"), Impl.class));
        assertNull(mapping.getMappingForMethod(Impl.class.getMethod("posted"), Impl.class));
        assertNull(mapping.getMappingForMethod(Impl.class.getMethod("other"), Impl.class));
    }
}
