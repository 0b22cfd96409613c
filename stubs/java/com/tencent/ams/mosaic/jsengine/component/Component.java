// Stand-in for the Mosaic engine's view component contract (outside code).
package com.tencent.ams.mosaic.jsengine.component;

public interface Component {
}
