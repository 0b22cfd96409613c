/*
 * Resolves the server environment and the voice and video domains, reading them from AgentConfig
 * once, on first use. Every public method calls loadServerEnv first. The environment then sets a
 * prefix on each domain, "1." for TEST, "2." for PRE_RELEASE and none for RELEASE, or picks the
 * video host. setServerEnv switches the environment at run time and saves its name in AgentConfig.
 */
package com.lanvenex.tvagent.config;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * 域名配置变动体现在此
 */
public class ServerEnvConfig {

    private static ServerEnv serverEnv;

    private static String licenseTag = "";
    private static String voiceDomain = "";
    private static String videoDomain = "";
    private static void loadServerEnv() {
        // A non-null serverEnv marks the load as done, so the license tag and domains are read
        // only once.
        if(serverEnv != null) {
            return;
        }
        try {
            String serverEnvName = AgentConfig.getServerEnv();
            if (!TextUtils.isEmpty(serverEnvName)) {
                // A saved name that is not a constant makes valueOf throw
                // IllegalArgumentException. The handler below clears the saved value, so the next
                // start does not fail the same way.
                serverEnv = ServerEnv.valueOf(serverEnvName);
            }
        } catch (Exception ignore) {
            AgentConfig.setServerEnv(null);
        }

        if (serverEnv == null) {
            // Falls back to the run-environment code: 0 gives TEST, 1 gives PRE_RELEASE, and any
            // other value gives RELEASE.
            serverEnv = envFromCode(AgentConfig.getRunEnv());
        }

        // Platform type 1 always uses the "sarft" license, whatever tag is configured.
        if(1 == AgentConfig.getPlatformType()) {
            licenseTag = "sarft";
        } else {
            licenseTag = AgentConfig.getLicenseTag();
        }
        Logger2.info("ServerEnvConfig", "licenseTag:" + licenseTag);

        voiceDomain = AgentConfig.getVoiceDomainResolved();
        videoDomain = AgentConfig.getVideoDomain();
        Logger2.info("ServerEnvConfig", "voiceDomain:" + voiceDomain + ", videoDomain:" + videoDomain);

    }

    /**
     * 获取服务器环境
     * @return 服务器环境
     */
    public static ServerEnv getServerEnv() {
        loadServerEnv();
        return serverEnv;
    }

    public static String getVideoHost() {
        loadServerEnv();
        // Only TEST uses the test host; PRE_RELEASE gets the release host.
        if(serverEnv == ServerEnv.TEST) {
            return "test.tv.service.example";
        }
        return "tv.service.example";
    }

    public static String getVideoDomain() {
        loadServerEnv();
        String prefix="";
        if(serverEnv == ServerEnv.TEST) {
            prefix="1.";
        } else if(serverEnv == ServerEnv.PRE_RELEASE) {
            prefix="2.";
        }
        String domain=videoDomain;
        // Outside RELEASE, a domain on license-three.example is replaced with the default video
        // domain. Example: in TEST it becomes "1." plus AgentConfig.getVideoDomainDefault().
        if (serverEnv != ServerEnv.RELEASE && domain.contains("license-three.example")) {
            domain = AgentConfig.getVideoDomainDefault();
        }
        return prefix + domain;
    }
    public static String getVoiceDomain() {
        loadServerEnv();
        String prefix="";
        if(serverEnv == ServerEnv.TEST) {
            prefix="1.";
        } else if(serverEnv == ServerEnv.PRE_RELEASE) {
            prefix="2.";
        }
        String domain = voiceDomain;
        if (serverEnv != ServerEnv.RELEASE && domain.contains("license-three.example")) {
            // Outside RELEASE, a voice domain on license-three.example is replaced with
            // AgentConfig.getVoiceDomain() before the prefix is added.
            domain = AgentConfig.getVoiceDomain();
        }
        return prefix + domain;
    }

    private static ServerEnv envFromCode(int code) {
        switch (code) {
            case 0:
                return ServerEnv.TEST;
            case 1:
                return ServerEnv.PRE_RELEASE;
            case 2:
            // Code 2 and all unknown codes both resolve to RELEASE.
            default:
                return ServerEnv.RELEASE;
        }
    }

    /**
     * 更新服务器环境
     * @param serverEnv 服务器环境
     */
    public static void setServerEnv(ServerEnv serverEnv) {
        // Null is ignored, so the current environment and the saved value stay as they are.
        if(serverEnv == null) {
            return;
        }
        // Loading first matters: once serverEnv is set, loadServerEnv returns early, so without
        // this call licenseTag and the domains would stay empty.
        loadServerEnv();
        ServerEnvConfig.serverEnv = serverEnv;
        // The saved name is read back through valueOf on the next load, so the choice lasts beyond
        // this process.
        AgentConfig.setServerEnv(serverEnv.name());
    }

    public enum ServerEnv {
        TEST, PRE_RELEASE, RELEASE
    }

}
