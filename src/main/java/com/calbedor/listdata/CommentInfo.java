/*
 * Empty type with no fields or methods.
 */
package com.calbedor.listdata;

public class CommentInfo {
}
