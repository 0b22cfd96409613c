/*
 * An empty package-private class that declares no members.
 */
package com.tencent.qqlivetv.base.security.module;

class c {
}
