/*
 * Holds protocol constants for the net package as nested enums, each binding a constant to a fixed
 * value: Int codes everywhere except BizSystemID, which uses strings. The interface declares no
 * members of its own, so it acts only as a namespace, referenced as BaseProto.Code, BaseProto.OP
 * and so on. Callers needing the raw value read the value property. Three enums keep that property
 * private, so outside code can use only their names or ordinals.
 */
package com.tencent.rdelivery.net

interface BaseProto {

    enum class Code(val value: Int) {

        /*
        成功
        */
        SUCCESS(0),

        /*
        系统错误
        */
        SYSTEMERROR(1),

        /*
        签名错误
        */
        SIGNERROR(2),

        /*
        签名超时
        */
        SIGNEXPIRE(3);
    }

    enum class ServerType(val value: Int) {

        /*
        默认
        */
        RELEASE(0),

        /*
        预发布环境
        */
        PRE_RELEASE(1),

        /*
        测试环境
        */
        TEST(2),
    }

    /**
     * Values are decimal strings rather than Ints, so code that sends them as text can use value
     * directly without converting.
     */
    enum class BizSystemID(val value: String) {
        DEFAULT("10001"),
        RES_HUB("10010"),
        TAB("10013");
    }

    /**
     * value is private here, so the 0 and 1 codes cannot be read outside the enum; callers compare
     * the constants themselves.
     */
    enum class DataRefreshMode(private val value: Int) {

        FROM_SERVER(0),

        FROM_LOCAL_STORAGE(1);
    }

    enum class OP(val value: Int) {

        /*
        无操作
        */
        NOOP(0),

        /*
        更新
        */
        UPDATE(1),

        /*
        删除
        */
        DELETE(2);
    }

    enum class ValueType(val value: Int) {

        /*
        普通字符串
        */
        STRING(0),

        /*
        JSON字符串
        */
        JSON(1);
    }

    enum class Platform(val value: Int) {

        /*
        未知或未指定
        */
        UNKNOWN(0),

        /*
        公共
         */
        COMMON(1),

        /*
        android
        */
        ANDROID(2),

        /*
        ios
        */
        IOS(3),

        /*
        web
        */
        WEB(4),

        /*
        服务端
        */
        SERVER(5),

        /*
        小程序
        */
        MICROAPP(6),

    }

    enum class Switch(val value: Int) {

        /*
        未指定开关状态
        */
        NOSWITCH(0),

        /*
        开关打开
        */
        ON(1),

        /*
        开关关闭
        */
        OFF(2);

    }

    enum class ConfigType(val value: Int) {

        /*
        未知
        */
        UNKNOW(0),

        CONFIGSWITCH(1),

        SWITCH(2),

        CONFIG(3);

    }

    /**
     * Codes jump from 0 to 100, so ordinal and value differ for every constant after the first.
     * With value private, only the constant itself can be compared.
     */
    enum class ReportInfra(private val value: Int) {

        REPORT_INFRA_UNSPECIFIED(0),

        REPORT_INFRA_ATTA(100),

        REPORT_INFRA_DATONG(101),

        REPORT_INFRA_BEACON(102);

    }

    enum class PullTarget(val value: Int) {
        /*
        单项目
        */
        PROJECT(0),

        /*
        单应用
        */
        APP(1);
    }

    enum class PullType(val value: Int) {
        /*
        未知
        */
        UNKNOWN(0),

        /*
        废弃
        */
        DEPRECATED(1),

        /*
        group下的信息
        */
        GROUP(2),

        /*
        配置指定分组拉取
        */
        CONFIG(3),

        /*
        项目或应用下所有配置拉取
        */
        ALL(4);
    }

    enum class RejectReason(private val value: Int) {
        /*
        规则
        */
        RULE(0),

        /*
        策略
        */
        STRATEGY(1);
    }
}
