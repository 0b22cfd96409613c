/*
 * Defines how the danmaku component gets its data from the host, which supplies the
 * implementation. The host implements loadCommentList and loadRegisterKey. It reports each result
 * through the IDataLoaderCallback passed with that call: either a JSON string with a has-next-page
 * flag, or a DanmakuDataLoaderError. Request inputs travel in two plain holder classes.
 * CommentListReqPara has chainable setters, while RegisterKeyReqPara has only public fields.
 */
package com.tencent.ktsdk.ktplayerkit.api.danmaku.depands;

/**
 * 弹幕数据获取，内部不实现，交由外部实现
 */
public interface IKTDanmakuDataLoader {

    /**
     * onSuccess hands over the response only as raw JSON text plus a next-page flag, and nothing
     * in this contract parses it. Each load method takes its own callback instance, so one
     * request's result never has to be told apart from another's.
     */
    interface IDataLoaderCallback {
        /**
         * 成功时调用的函数，需要实现者在调用处处理对应的逻辑
         *
         * @param jsonString json字符串
         * @param hasNext 是否有下一页
         */
        void onSuccess(String jsonString, boolean hasNext);

        /**
         * 失败的回调
         */
        void onFailed(DanmakuDataLoaderError error);
    }


    /**
     * 开始加载弹幕列表数据
     */
    void loadCommentList(CommentListReqPara reqPara, IDataLoaderCallback loaderCallback);

    /**
     * 开始加载注册key数据
     */
    void loadRegisterKey(RegisterKeyReqPara reqPara, IDataLoaderCallback loaderCallback);



    /**
     * 错误信息类
     */
    class DanmakuDataLoaderError {
        // 错误码
        public final int errCode;
        // 错误信息
        public final String errMsg;

        /**
         * Both fields are final, so an error is fixed once built. The constructor checks nothing,
         * so errMsg may be null or empty.
         */
        public DanmakuDataLoaderError(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

    /**
     * 数据请求参数
     */

    class CommentListReqPara {
        /**
         * Every field is public and mutable and holds the Java default (null, 0 or false) until
         * set. Nothing here validates any combination, so values reach the loader exactly as
         * assigned.
         */
        public String cid;
        public String columnId;
        public long currentPosition;
        public int dmNormalRow;
        public int dmSpacerRow;
        public String dmkey;
        public boolean isFirst;
        public String pid;
        public int resouceType;
        public String sessionKey;
        public long startTime;
        public String vid;
        public int videoType;

        /**
         * Each setter assigns one field and returns this, so a request can be built in one
         * expression, e.g. new
         * CommentListReqPara().setVid(v).setFirst(true).setCurrentPosition(0).
         */
        public CommentListReqPara setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public CommentListReqPara setColumnId(String columnId) {
            this.columnId = columnId;
            return this;
        }

        public CommentListReqPara setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
            return this;
        }

        public CommentListReqPara setDmNormalRow(int dmNormalRow) {
            this.dmNormalRow = dmNormalRow;
            return this;
        }

        public CommentListReqPara setDmSpacerRow(int dmSpacerRow) {
            this.dmSpacerRow = dmSpacerRow;
            return this;
        }

        public CommentListReqPara setDmkey(String dmkey) {
            this.dmkey = dmkey;
            return this;
        }

        /**
         * The setter is named setFirst, but the field it writes is isFirst.
         */
        public CommentListReqPara setFirst(boolean first) {
            isFirst = first;
            return this;
        }

        public CommentListReqPara setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public CommentListReqPara setResouceType(int resouceType) {
            this.resouceType = resouceType;
            return this;
        }

        public CommentListReqPara setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public CommentListReqPara setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public CommentListReqPara setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public CommentListReqPara setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }
    }

    /**
     * Unlike CommentListReqPara it has no setters, so callers assign the public fields directly.
     * Any field left unassigned keeps its default value.
     */
    class RegisterKeyReqPara {
        public String cid;
        public String columnId;
        public String pid;
        public String vid;
        public int videoType;
    }

}
