/*
 * Maps numeric error-code strings to fixed Chinese messages, all filled in the constructor;
 * getMessage looks a code up and returns its text.
 */
package com.calbedor.weibo;

import java.util.HashMap;
import java.util.Map;

/***
 * <p>Title: ErrorMessages</p>
 * <p>Description: 封装错误信息</p>
 */
public final class ErrorMessages {
    /**
     * Keys and values are both String, and the map is only written in the constructor, so lookups
     * always see the same thirteen codes.
     */
    private Map messages = new HashMap();
    
    /***
     * constructor
     */
    public ErrorMessages() {
        messages.put("20008","内容为空");
        messages.put("20014","安全检查参数有误，请再调用一次");
        messages.put("20015","账号、IP或应用非法，暂时无法完成此操作");
        messages.put("20016","发布内容过于频繁");
        messages.put("20017","提交相似的信息");
        messages.put("20018","包含非法网址");
        messages.put("20019","提交相同的信息");
        messages.put("20020","包含广告信息");  
        messages.put("20021","包含非法内容");  
        messages.put("20022","此IP地址上的行为异常");
        messages.put("20032","发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟");
        messages.put("20111","不能发布相同的微博");
        messages.put("21321","未审核的应用使用人数超过限制");
    }
    
    /***
     * 获取错误信息
     * @param code 错误代码
     * @return 与错误码相对应的信息
     */
    public final String getMessage(final String code) {
        Object returnValue = messages.get(code);
        // An unknown or null code yields null rather than a default message, so callers must check
        // before showing it.
        return returnValue != null ? returnValue.toString() : null;
    }
    
}
