package com.calbedor.oauth;

/**
 * 微博平台的OAuth2授权客户端
 */
public interface IAuthClient {
	/**
	 * @return 授权页面的地址
	 */
	String getAuthorizeUrl();
}
