/*
 * Stand-in for ShareSDK's share target type. The system share sheet does not say which app was
 * chosen, so listeners get null for it.
 */
package cn.sharesdk.framework;

public class Platform {
}
