/*
 * Read-only holder for the parcel list reply: a success flag and results holding two lists,
 * pending parcels and parcels sent today. Every entry in either list carries a receiver name, a
 * mobile number and a type, all as strings.
 */
package com.elletra.ctrunk.ApiResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response of "parcels/list": parcels whose SMS is pending and those sent today. The beans are
 * Serializable because the fragments pass the lists in a Bundle.
 */
public class ParcelsListResponse {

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
         * Parcels whose SMS is still pending.
         */
        private List<PendingParcelsBean> pendingParcels;
        /**
         * Parcels whose SMS went out today, despite the field's name.
         */
        private List<DeliveredParcelsBean> deliveredParcels;

        public List<PendingParcelsBean> getPendingParcels() {
            return pendingParcels;
        }

        public List<DeliveredParcelsBean> getDeliveredParcels() {
            return deliveredParcels;
        }

        /**
         * Same three fields as DeliveredParcelsBean; the two stay separate types, one for each
         * list.
         */
        public static class PendingParcelsBean implements Serializable {

            private String receiver_name;
            private String mobile;
            private String type;

            public String getReceiver_name() {
                return receiver_name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getType() {
                return type;
            }
        }

        public static class DeliveredParcelsBean implements Serializable {

            private String receiver_name;
            private String mobile;
            private String type;

            public String getReceiver_name() {
                return receiver_name;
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
