/*
 * Read-only holder for the pending inward SMS reply: a success flag and results wrapping a list of
 * inwards.
 */
package com.elletra.ctrunk.ApiResponse;

import java.util.List;

/**
 * Response of "inwards/pending-sms": inwards of the branch whose arrival SMS is pending.
 */
public class InwardSmsResponse {

    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        private List<InwardMobileBean> inwardMobile;

        public List<InwardMobileBean> getInwardMobile() {
            return inwardMobile;
        }

        public static class InwardMobileBean {

            /**
             * Each entry pairs the inward's numeric id and barcode with its mobile number.
             */
            private int id;
            private String barcode;
            private String mobile;

            public int getId() {
                return id;
            }

            public String getBarcode() {
                return barcode;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
