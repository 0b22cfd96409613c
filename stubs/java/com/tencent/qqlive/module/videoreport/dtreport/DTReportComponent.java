// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: the start settings: the app's parameter provider and reporter and its report policies.
package com.tencent.qqlive.module.videoreport.dtreport;

import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

public final class DTReportComponent {
    public final IDTParamProvider paramProvider;
    public final IDTReport dtReport;
    public final ClickPolicy clickPolicy;
    public final ExposurePolicy exposePolicy;

    private DTReportComponent(Builder builder) {
        paramProvider = builder.paramProvider;
        dtReport = builder.dtReport;
        clickPolicy = builder.clickPolicy;
        exposePolicy = builder.exposePolicy;
    }

    public static Builder builder(IDTParamProvider paramProvider) {
        return new Builder(paramProvider);
    }

    public static final class Builder {
        private final IDTParamProvider paramProvider;
        private IDTReport dtReport;
        private ClickPolicy clickPolicy = ClickPolicy.REPORT_ALL;
        private ExposurePolicy exposePolicy = ExposurePolicy.REPORT_ALL;

        Builder(IDTParamProvider paramProvider) {
            this.paramProvider = paramProvider;
        }

        /**
         * This method and independentPageOut ignore their argument, so the built component keeps
         * neither setting, whereas the SDK's builder takes both into its configuration.
         */
        public Builder elementFormatMode(int mode) {
            return this;
        }

        public Builder dtReport(IDTReport report) {
            dtReport = report;
            return this;
        }

        public Builder independentPageOut(boolean independent) {
            return this;
        }

        public Builder elementClickPolicy(ClickPolicy policy) {
            clickPolicy = policy;
            return this;
        }

        public Builder elementExposePolicy(ExposurePolicy policy) {
            exposePolicy = policy;
            return this;
        }

        public DTReportComponent build() {
            return new DTReportComponent(this);
        }
    }
}
