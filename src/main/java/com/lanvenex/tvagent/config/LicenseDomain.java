package com.lanvenex.tvagent.config;

/**
 * licenseTag对应的已定义好的域名
 */
public enum LicenseDomain {
    /**
     * Each constant pairs a license tag with a base domain, and every host is built from that
     * domain.
     */
    SNM("snm", "license-one.example"),
    CIBNTV("cibntv", "license-two.example"),
    ICNTV("icntv", "license-three.example"),
    SARFT("sarft", "license-four.example"),
    CNRTV("cnr", "license-five.example"),

    /**
     * DEFAULT has the same tag and domain as SARFT, but fromTag("sarft") returns SARFT, never
     * DEFAULT.
     */
    DEFAULT("sarft", "license-four.example");

    private final String tag;
    private final String domain;

    LicenseDomain(String tag, String domain) {
        this.tag = tag;
        this.domain = domain;
    }

    public String getPlayHost() {
        return "play." + domain;
    }

    public String getVoiceHost() {
        // Example: SNM gives "vvoice.play.license-one.example".
        return "vvoice." + getPlayHost();
    }


    public String getOtherEventHost() {
        return "new-otheve." + getPlayHost();
    }

    public String getOtherStrHost() {
        return "new-othstr." + getPlayHost();
    }


    public String getTvHost() {
        // Unlike the other hosts, this one is built on the base domain directly, not on the play
        // host.
        return "tv." + domain;
    }

    public static LicenseDomain fromTag(String tag) {
        // A null tag throws NullPointerException, because a switch on a String dereferences it.
        // Any other tag that is not listed maps to DEFAULT.
        switch (tag) {
            case "snm":
                return SNM;
            case "cnr":
                return CNRTV;
            case "cibntv":
                return CIBNTV;
            case "icntv":
                return ICNTV;
            case "sarft":
                return SARFT;
            default:
                return DEFAULT;
        }
    }
}
