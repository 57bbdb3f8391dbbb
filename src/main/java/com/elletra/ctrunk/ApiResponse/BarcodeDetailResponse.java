/*
 * Read-only holder for the barcode lookup reply, nested as success flag, then results, then one
 * inward carrying its id, receiver name, origin and mobile. Every getter hands back its field as
 * is, and nothing in this file sets a value.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "outward/barcode": the branch's inward with that barcode, or a null inward.
 */
public class BarcodeDetailResponse {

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
         * Check this for null before calling its getters.
         */
        private InwardBean inward;

        public InwardBean getInward() {
            return inward;
        }

        public static class InwardBean {

            /**
             * The inward's server id, numeric here while origin arrives as text.
             */
            private int id;
            private String receiver;
            // origin id as text
            private String origin;
            private String mobile;

            public int getId() {
                return id;
            }

            public String getReceiver() {
                return receiver;
            }

            public String getOrigin() {
                return origin;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
