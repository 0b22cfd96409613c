/*
 * Maps a data type to its CardProcessor. Unknown types give null.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw

object CardRegistry {
    private val providers: MutableMap<Int, CardProcessor> = mutableMapOf()

    fun getProvider(dataType: Int): CardProcessor? {
        return providers[dataType]
    }
}
