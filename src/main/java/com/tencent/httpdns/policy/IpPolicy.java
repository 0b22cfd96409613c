/*
 * Abstract strategy for ordering resolved addresses, with a process-wide current policy that
 * starts as RANDOM. setIpPolicy swaps it and falls back to the pass-through EMPTY on null, so
 * getPolicy never returns null.
 */
package com.tencent.httpdns.policy;

import java.net.InetAddress;
import java.util.Random;

public abstract class IpPolicy {

    public final static IpPolicy EMPTY = new IpPolicyDefault();

    public final static IpPolicy RANDOM = new IpPolicyRandom();

    private static IpPolicy sPolicy = RANDOM;

    public static IpPolicy getPolicy() {
        return sPolicy;
    }

    public static void setIpPolicy(IpPolicy policy) {
        sPolicy = policy != null ? policy : EMPTY;
    }

    abstract public InetAddress[] sort(InetAddress[] address);

    private static class IpPolicyDefault extends IpPolicy {

        @Override
        public InetAddress[] sort(InetAddress[] address) {
            return address;
        }
    }

    private static class IpPolicyRandom extends IpPolicy {

        @Override
        public InetAddress[] sort(InetAddress[] address) {
            // Null and empty inputs are returned as they are.
            if (address == null || address.length == 0) {
                return address;
            }

            // Moves one randomly chosen address to the front and keeps the rest in their original
            // order, in a new array. Example: [A,B,C,D] with randomIndex 2 gives [C,A,B,D],
            // because selectIndex skips index 2 while index fills slots 1 to 3.
            Random random = new Random();
            int randomIndex = random.nextInt(address.length);
            InetAddress[] inetAddresses = new InetAddress[address.length];
            inetAddresses[0] = address[randomIndex];
            for (int selectIndex = 0, index = 1; index < inetAddresses.length; ) {
                if (selectIndex == randomIndex) {
                    selectIndex++;
                    continue;
                }
                inetAddresses[index++] = address[selectIndex++];
            }
            return inetAddresses;
        }
    }
}
