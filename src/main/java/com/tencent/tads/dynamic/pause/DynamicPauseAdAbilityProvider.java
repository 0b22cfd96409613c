/*
 * Package-private class with no fields or methods at all.
 */
package com.tencent.tads.dynamic.pause;

class DynamicPauseAdAbilityProvider {
}
