package com.calbedor.util;

/**
 * 网页中“imagestool”脚本对象的基类
 */
public class BaseJavaScriptObject {
}
