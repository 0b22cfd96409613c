/*
 * Exercises the key-value store after the same two-step setup the app uses, run before every test.
 * It covers typed reads with their defaults, a BooleanKvConfig with its default, and an
 * ObjectKvConfig read both directly and through its async callback. It also checks the delayed
 * task executor from KvProxyHolder.
 */
package com.tencent.qqliveaudiobox.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.cache.CacheInitializer;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.kv.config.ObjectKvConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The key-value store as the app's start sets it up: MMKV, then CacheInitializer. */
@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {

    /**
     * A small value type with a string and an int, used to check that both fields come back after
     * being stored as JSON.
     */
    public static class Profile {
        String name = "";
        int age;
    }

    @Before
    public void initStore() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        CacheInitializer.init();
    }

    @Test
    public void valuesAreReadBackByTypeAndMissingKeysGiveDefaults() {
        KvStore.putInt("count", 7);
        // 1234567890123 is larger than Integer.MAX_VALUE (2147483647), so reading it back shows
        // that the value is kept as a long and not cut to an int.
        KvStore.putLong("time", 1234567890123L);
        KvStore.putString("name", "car");
        KvStore.putBoolean("flag", true);

        assertEquals(7, KvStore.getInt("count", 0));
        assertEquals(1234567890123L, KvStore.getLong("time", 0));
        assertEquals("car", KvStore.getString("name", null));
        assertTrue(KvStore.getBoolean("flag", false));
        assertTrue(KvStore.contains("name"));
        assertFalse(KvStore.contains("absent"));
        // "absent" was never written, so the default passed in, 5, is what comes back.
        assertEquals(5, KvStore.getInt("absent", 5));

        BooleanKvConfig limit = new BooleanKvConfig("is_limit_cfg", true);
        // Nothing has stored is_limit_cfg yet, so get gives the default true; after
        // setValue(false), the stored false wins over that default.
        assertTrue(limit.get());
        limit.setValue(false);
        assertFalse(limit.get());
    }

    @Test
    public void objectsAreStoredAsJsonAndReadAsync() throws Exception {
        Profile profile = new Profile();
        profile.name = "driver";
        profile.age = 30;
        ObjectKvConfig<Profile> config = new ObjectKvConfig<>("profile", new Profile());
        config.setValue(profile);
        assertEquals("driver", config.get().name);

        // The latch of one lets the test thread wait for the callback, which may run on another
        // thread; the AtomicReference carries the value back to the test thread.
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<Profile> result = new AtomicReference<>();
        config.getValueAsync(value -> {
            result.set(value);
            answered.countDown();
        });
        // Waits at most 5 seconds and fails with the message if the callback never ran.
        assertTrue("getAsync never answered", answered.await(5, TimeUnit.SECONDS));
        assertEquals(30, result.get().age);
    }

    @Test
    public void aDelayedPostRunsOnceAfterItsDelay() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        KvProxyHolder.getTaskExecutor().postDelayed(runs::incrementAndGet, 300);

        // At 100 ms the 300 ms task is not yet due, so the count is 0; at about 1000 ms it is well
        // past due, and a count of exactly 1 also shows that it did not repeat.
        Thread.sleep(100);
        assertEquals(0, runs.get());
        Thread.sleep(900);
        assertEquals(1, runs.get());
    }
}
