/*
 * Declares the user-account endpoints as annotated interface methods, each returning an Observable
 * of the parsed response. In each @NetMethod, Url gives the relative path, and ParameterNames
 * gives the request names in the same order as the Java arguments. Every method except logout sets
 * AccessToken to false, so those calls can be made before any token is stored; logout leaves
 * AccessToken unset.
 */
package com.elraren.longanshop.api;

import com.elraren.longanshop.bean.LoginBean;
import com.elraren.longanshop.bean.TokenBean;
import com.draradex.shttp.annotation.NetMethod;
import com.draradex.shttp.model.ApiResult;

import io.reactivex.Observable;

public interface UserApi {

    /**
     * 发送验证码
     */
    @NetMethod(
            Url = "User/sendSms",
            AccessToken = false,
            ParameterNames = "phone")
    Observable<ApiResult> sendSms(String phone);

    /**
     * 登录
     */
    @NetMethod(
            Url = "User/userLogin",
            AccessToken = false,
            ParameterNames = {"phone", "password"})
    Observable<LoginBean> login(String phone, String password);

    /**
     * 注册
     */
    @NetMethod(
            Url = "User/register",
            AccessToken = false,
            ParameterNames = {"phone", "code", "i_code"})
    Observable<LoginBean> register(String phone, String code, String iCode);

    /**
     * Arguments map to names by position, so here iCode is sent as i_code and phone as phone, the
     * reverse order of register.
     */
    @NetMethod(
            Url = "User/checkPhoneCode",
            AccessToken = false,
            ParameterNames = {"i_code", "phone"})
    Observable<TokenBean> checkPhoneCode(String iCode, String phone);

    @NetMethod(
            Url = "User/phoneGetPwd",
            AccessToken = false,
            ParameterNames = {"phone", "phone_code", "password"})
    Observable<ApiResult> resetPassword(String phone, String phoneCode, String password);

    @NetMethod(
            Url = "User/userPhoneLogin",
            AccessToken = false,
            ParameterNames = {"phone", "phone_code"})
    Observable<LoginBean> loginByPhone(String phone, String phoneCode);

    @NetMethod(
            Url = "login/loginout")
    Observable<ApiResult> logout();
}
