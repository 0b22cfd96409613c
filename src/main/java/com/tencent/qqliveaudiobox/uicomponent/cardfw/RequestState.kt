package com.tencent.qqliveaudiobox.uicomponent.cardfw

/**
 * 拉取数据的结果状态，错误码
 */
enum class RequestState {
    // 成功
    SUCCESS,

    // 失败(如非网络相关错误)
    FAILURE,

    // 网络错误
    NET_WORK_ERROR,

    // 数据为空（没网络、返回卡片为空）
    EMPTY,

    // 初始状态（还没状态）
    INIT
}
