// Stand-in for the Mosaic engine's QuickJS library config (outside code).
package com.tencent.ams.mosaic.load;

public class QuickJSSoConfig {
}
