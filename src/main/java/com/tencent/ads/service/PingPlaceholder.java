/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.tencent.ads.service;

class PingPlaceholder {}
