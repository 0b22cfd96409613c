package com.tencent.tads.view.interfaces.javabean;

/**
 * The phone user the host binds the TV to; handed from the host's bind answer back into its
 * push call.
 */
public class PhoneUserInfo {
}
