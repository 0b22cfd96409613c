/*
 * Holds one IP address and its location fields, filled from the server's time response, with a
 * compact text form.
 */
package com.lanvenex.lib.timealign;

import java.io.Serializable;

public class IPDetail implements Serializable {
    private static final long serialVersionUID = -1;

    public String backbone;
    public String city;
    public String country;
    public String ip;
    public String province;
    public String town;

    @Override
    public String toString() {
        // Parts after the dash are joined with no separator, so ip a, backbone b, country c and
        // province d give a:b-cd.
        return String.format("%s:%s-%s%s%s%s", ip, backbone, country, province, city, town);
    }
}
