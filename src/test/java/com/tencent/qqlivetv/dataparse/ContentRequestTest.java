/*
 * Starts the backend, then logging and RAFT, and gets the network service from RAFT's global
 * context. send issues a GroupDatasRequest and returns a reference that whichever callback fires
 * will fill. The test reads the "chosen" channel in two pages: the first has three groups and is
 * not the end, and its pc cursor fetches the last two groups with isEnd set. An unknown channel
 * comes back as error data with code 404.
 */
package com.tencent.qqlivetv.dataparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.request.GroupDatasRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.raft.raftframework.RAApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A content request as the home sends it: a page of a channel's groups through the network
 * service the app gets from RAFT, parsed into its bean; the backend's ret != 0 comes back as an
 * error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentRequestTest {

    /**
     * Returns at once; the reference stays null until onSuccess stores the bean or onFailure
     * stores the error data, so callers await a non-null value and then cast it to the expected
     * case.
     */
    private static AtomicReference<Object> send(ITVNetworkService service, String channelId, String pc) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        service.get(new GroupDatasRequest(channelId, pc, 3), new ITVResponse<GroupDatas>() {
            @Override
            public void onSuccess(GroupDatas bean, boolean fromCache) {
                outcome.set(bean);
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                outcome.set(errorData);
            }
        });
        return outcome;
    }

    @Test
    public void groupPagesParseIntoTheirBeanAndAnUnknownChannelIsAnError() throws Exception {
        BaseTestEnv.start();
        // Logging, then RAFT, then the service lookup: getService reads from the global context
        // that RaftInitializer sets up.
        LogImplHelper.init(RuntimeEnvironment.getApplication(), true);
        RaftInitializer.init();
        ITVNetworkService service = RAApplicationContext.getGlobalContext().getService(ITVNetworkService.class);

        // An empty pc asks for the first page.
        AtomicReference<Object> first = send(service, "chosen", "");
        assertTrue(BaseTestEnv.await(() -> first.get() != null));
        GroupDatas page = (GroupDatas) first.get();
        assertEquals(3, page.datas.size());
        assertFalse(page.isEnd);
        // The first reply's pc is the cursor for the next page; 3 groups and then 2 with isEnd set
        // means the channel holds 5 here.
        AtomicReference<Object> last = send(service, "chosen", page.pc);
        assertTrue(BaseTestEnv.await(() -> last.get() != null));
        assertEquals(2, ((GroupDatas) last.get()).datas.size());
        assertTrue(((GroupDatas) last.get()).isEnd);

        AtomicReference<Object> missing = send(service, "no_channel", "");
        assertTrue(BaseTestEnv.await(() -> missing.get() != null));
        // The backend's non-zero ret for the unknown channel arrives through onFailure, with 404
        // as errCode.
        assertEquals(404, ((TVRespErrorData) missing.get()).errCode);
    }
}
