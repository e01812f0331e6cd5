/*
 * Boots the example application with MockMvc and checks the whole path: the @JLMvcApp registrar
 * puts the contract resolvers into the handler adapter, the contract mapping serves UserService
 * under UserApi's paths, and bodies are read and written as JSON.
 */
package com.jl.example;

import com.jl.registermvc.ContractAutoHandlerRegisterHandlerMapping;
import com.jl.resolver.ContractRequestBodyArgumentResolver;
import com.jl.resolver.ContractRequestResponseBodyMethodProcessor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.http.MediaType.TEXT_PLAIN;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    ContractAutoHandlerRegisterHandlerMapping mapping;

    @Autowired
    RequestMappingHandlerAdapter adapter;

    @Test
    void jlMvcAppPutsContractResolversIntoTheAdapter() {
        // Each contract resolver is in these lists only if the registered configurer ran before
        // the adapter was built.
        assertThat(adapter.getArgumentResolvers()).hasAtLeastOneElementOfType(ContractRequestBodyArgumentResolver.class);
        assertThat(adapter.getReturnValueHandlers()).hasAtLeastOneElementOfType(ContractRequestResponseBodyMethodProcessor.class);
    }

    @Test
    void getCallsTheBeanAndAnswersJson() throws Exception {
        // name and age are expected to bind from the query string, with "3" becoming the int 3 in
        // the returned record.
        mvc.perform(get("/UserApi/find").param("name", "ann").param("age", "3"))
                .andExpect(status().isOk())
                .andExpect(content().contentType(APPLICATION_JSON))
                .andExpect(content().json("{\"name\":\"ann\",\"age\":3}", true));
    }

    @Test
    void contractRequestBodyMakesAJsonPost() throws Exception {
        // save uppercases the name and adds one to the age, so bo and 4 come back as BO and 5.
        mvc.perform(post("/UserApi/save").contentType(APPLICATION_JSON).content("{\"name\":\"bo\",\"age\":4}"))
                .andExpect(status().isOk())
                .andExpect(content().json("{\"name\":\"BO\",\"age\":5}", true));
        // A GET to save is expected to get 405. A text/plain body should get 415, since only JSON
        // is readable. A missing body should get 400.
        mvc.perform(get("/UserApi/save")).andExpect(status().isMethodNotAllowed());
        mvc.perform(post("/UserApi/save").contentType(TEXT_PLAIN).content("bo")).andExpect(status().isUnsupportedMediaType());
        mvc.perform(post("/UserApi/save").contentType(APPLICATION_JSON)).andExpect(status().isBadRequest());
    }

    @Test
    void onlyTheContractBeanIsServed() {
        // Only UserService's two contract methods get paths; no other bean is mapped.
        assertThat(mapping.getHandlerMethods().keySet()).flatMap(info -> info.getPatternValues())
                .containsExactlyInAnyOrder("/UserApi/find", "/UserApi/save");
    }
}
