/*
 * An empty model class that only identifies a loading footer entry in a list.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem;

public class FooterLoadingData {

}
