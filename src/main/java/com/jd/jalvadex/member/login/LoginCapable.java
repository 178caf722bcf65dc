/*
 * Contract for login components: log in, log out and switch account.
 */
package com.jd.jalvadex.member.login;

public interface LoginCapable {
    /***
     * 登录
     */
    public void login();
    
    /***
     * 注销
     */
    public void logout(); 
    
    /***
     * 切换账号
     */
    public void switchUser();
    
}
