/*
 * Enum of three states, each carrying a package-private int value from 1 to 3.
 */
package com.tencent.qqlive.modules.routeimpl.nac;

public enum NACState {
        DOMAIN(1),
        FIX_IP(2),
        RC_SERVER(3);


        NACState(int value) {
            this.value = value;
        }

        int value;

}
