package com.tencent.ktsdk.ktplayerkit.base.dependence;

/**
 * 隐私策略相关接口
 */
public interface IPrivacyConfig extends IBaseDependence {

     /**
      * 获取当前设备的wifi的mac地址
      */
     String wifiMacAddress();

     /**
      * 获取当前的androidId
      */
     String androidId();

     /**
      * 获取当前设备的型号
      */
     String devicesModel();
}
