/*
 * Read-only holder for the delivered messages reply: a success flag and results wrapping a list of
 * parcels, each given by a receiver name and a mobile number.
 */
package com.elletra.ctrunk.Model;

import java.util.List;

/**
 * Response of "messages/delivered": the branch's parcels whose SMS has been sent.
 */
public class DeliveredList {

    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        /**
         * Handed out as is by getResult, not copied.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            private String receiver_name;
            private String mobile;

            public String getReceiver_name() {
                return receiver_name;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
