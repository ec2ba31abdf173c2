/*
 * Defines singleton marker objects, each a distinct subclass instance, naming kinds of
 * registration and login requests.
 */
package com.bralefen.finder.event

open class RegisterLoginRequestType {
    object UserActive: RegisterLoginRequestType()
    //快速登录
    object FastLogin: RegisterLoginRequestType()
    //账号切换
    object AccountSwitch: RegisterLoginRequestType()
    //用户登录
    object UserLogin: RegisterLoginRequestType()
    //用户注册
    object UserRegister:RegisterLoginRequestType()

    object ActiveBind: RegisterLoginRequestType()
}
