/*
 * Reads the device's first and second DNS server properties by running getprop through ShellUtil.
 * Each trimmed output is added in that order, and a command that fails or prints nothing adds no
 * entry.
 */
package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsUtils {
    private static final String PROP_NET_DNS1 = "getprop net.dns1";
    private static final String PROP_NET_DNS2 = "getprop net.dns2";

    public static List<String> getDnsServers() {
        final List<String> dns = new ArrayList<>();

        final String[] commands = {
                PROP_NET_DNS1,
                PROP_NET_DNS2,
        };

        for (String command : commands) {
            final ShellUtil.CmdResult res = ShellUtil.execCmd(command, true);
            if (res.isSuccess() && !TextUtils.isEmpty(res.successMsg)) {
                // trim drops the newline that ShellUtil appends after every output line.
                final String address = res.successMsg.trim();
                dns.add(address);
            }
        }

        return dns;
    }
}
