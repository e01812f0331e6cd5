/*
 * Maps a controller parameter to its counterpart on the contract interface through ClassUtil and
 * lets a Supportable callback decide support. A parameter with no contract counterpart is always
 * unsupported.
 */
package com.jl.resolver;

import com.jl.util.ClassUtil;

import org.springframework.core.MethodParameter;

public interface DefaultMethodArgumentResolverSupportable {


    default boolean supportsParameter(MethodParameter parameter, Supportable supportable) {
        MethodParameter contractParameter = ClassUtil.getContractInterfaceMethodParameter(parameter);
        //如果是空的，说明不是合约类的
        if(contractParameter==null){
            return false;
        }
        return   supportable.support(contractParameter);
    }

    @FunctionalInterface
    public interface Supportable {
         boolean support(MethodParameter parameter) ;
    }
}
