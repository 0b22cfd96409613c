/*
 * Checks how PushMsgPollModel.request reads a raw Pull reply string. pull builds a reply with
 * result.code and a one-item msgs array, and read runs request with a callback that records either
 * the event and vuserid or a retry. read takes the builder's text right after request returns, so
 * these assertions rely on request calling back before it returns.
 */
package com.tencent.smartscreen.video.login;

import static org.junit.Assert.assertEquals;

import com.tencent.smartscreen.video.model.ModelCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login poll's reading of a PushManager Pull reply: only a tv_web scan report with ret 0 ends
 * the poll with its event; anything else keeps polling (onFailure).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgPollModelTest {

    private static String pull(int code, String category, String innerType, String info) throws Exception {
        // The info JSON travels as a string two levels down, at msgs[0].msg.msg.info, while the
        // outer item's own type stays fixed to "msg".
        JSONObject inner = new JSONObject().put("type", innerType)
                .put("msg", new JSONObject().put("info", info));
        JSONObject item = new JSONObject().put("category", category).put("type", "msg").put("msg", inner);
        return new JSONObject().put("result", new JSONObject().put("code", code))
                .put("msgs", new org.json.JSONArray().put(item)).toString();
    }

    private static String read(String reply) {
        StringBuilder result = new StringBuilder();
        new PushMsgPollModel().request(reply, new ModelCallback<PushMsgPollModel>() {
            @Override
            public void onSuccess(PushMsgPollModel model) {
                // A report without vuserid gives "event 1 " with a trailing space, because
                // optString returns "" for a missing key.
                result.append("event ").append(model.event).append(' ').append(model.pushMsg.optString("vuserid"));
            }

            @Override
            public void onFailure() {
                result.append("poll again");
            }
        });
        return result.toString();
    }

    @Test
    public void aScanReportEndsThePollWithItsEvent() throws Exception {
        String info = new JSONObject().put("ret", 0).put("event", 2).put("vuserid", "20001").toString();
        assertEquals("event 2 20001", read(pull(0, "tv_web", "scanreport", info)));
        String scanned = new JSONObject().put("ret", 0).put("event", 1).toString();
        assertEquals("event 1 ", read(pull(0, "tv_web", "scanreport", scanned)));
    }

    @Test
    public void everythingElseKeepsPolling() throws Exception {
        String info = new JSONObject().put("ret", 0).put("event", 2).toString();
        // Each case changes one thing from the passing reply: a nonzero result code, another
        // category, another inner type, an empty info, ret -1, or a reply that is not JSON.
        assertEquals("poll again", read(pull(1, "tv_web", "scanreport", info)));
        assertEquals("poll again", read(pull(0, "config", "scanreport", info)));
        assertEquals("poll again", read(pull(0, "tv_web", "heartbeat", info)));
        assertEquals("poll again", read(pull(0, "tv_web", "scanreport", "")));
        assertEquals("poll again", read(pull(0, "tv_web", "scanreport", new JSONObject().put("ret", -1).put("event", 2).toString())));
        assertEquals("poll again", read("not json"));
    }
}
