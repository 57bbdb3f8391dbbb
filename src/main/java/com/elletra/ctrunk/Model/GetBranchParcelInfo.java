/*
 * Read-only holder for the pending parcel SMS reply: a success flag and results with the branch's
 * SMS template and a list of parcels. Each parcel carries eight string fields: id, client name,
 * consignment, tracking URL, via name, care mobile number, mobile and type.
 */
package com.elletra.ctrunk.Model;

import java.util.List;

/**
 * Response of "parcels/pending-sms": the branch's SMS template (null when it has none) and the
 * parcels whose booking SMS is not sent yet.
 */
public class GetBranchParcelInfo {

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
         * Callers must handle null here before using the template text.
         */
        private String sms_format;
        /**
         * Parcels whose booking SMS has not gone out yet.
         */
        private List<ParcelsBean> parcels;

        public String getSms_format() {
            return sms_format;
        }

        public List<ParcelsBean> getParcels() {
            return parcels;
        }

        public static class ParcelsBean {

            /**
             * Every field of a parcel is a String, ids and phone numbers included, so nothing here
             * is parsed as a number.
             */
            private String uniq_id;
            private String client_name;
            private String consignment;
            private String track_url;
            private String via_name;
            private String care_mobile_no;
            private String mobile;
            private String type;

            public String getUniq_id() {
                return uniq_id;
            }

            public String getClient_name() {
                return client_name;
            }

            public String getConsignment() {
                return consignment;
            }

            public String getTrack_url() {
                return track_url;
            }

            public String getVia_name() {
                return via_name;
            }

            public String getCare_mobile_no() {
                return care_mobile_no;
            }

            public String getMobile() {
                return mobile;
            }

            public String getType() {
                return type;
            }
        }
    }
}
