/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.ads.service;

class UnusedAdPlaceholder {
}
