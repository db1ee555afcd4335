/*
 * Stand-in for the netease weibo SDK's API version (obfuscated name b.b_2), which can't be had
 * here.
 */
package b;

public enum b_2 {
	V2
}
