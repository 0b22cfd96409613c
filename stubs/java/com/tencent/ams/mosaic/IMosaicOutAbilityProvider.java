// Stand-in for the Mosaic engine's host ability provider contract (outside code).
package com.tencent.ams.mosaic;

public interface IMosaicOutAbilityProvider {
}
