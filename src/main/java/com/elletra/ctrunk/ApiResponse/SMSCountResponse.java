/*
 * Read-only holder for the SMS count reply: a success flag and results with pending and sent
 * counts for parcels and for inwards, plus a single client count for the month.
 */
package com.elletra.ctrunk.ApiResponse;

/**
 * Response of "sms/count": parcel and inward SMS pending / sent on the day, clients welcomed in
 * the month.
 */
public class SMSCountResponse {

    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        private ParcelsBean parcels;
        /**
         * A single month total, while parcels and inwards each split into pending and sent counts.
         */
        private int clients;
        private InwardsBean inwards;

        public ParcelsBean getParcels() {
            return parcels;
        }

        public int getClients() {
            return clients;
        }

        public InwardsBean getInwards() {
            return inwards;
        }

        public static class ParcelsBean {

            /**
             * If the reply leaves a count unset, the int keeps Java's default of 0, never null.
             */
            private int pending;
            private int send;

            public int getPending() {
                return pending;
            }

            public int getSend() {
                return send;
            }
        }

        public static class InwardsBean {

            /**
             * Same two counts as ParcelsBean, kept for inwards.
             */
            private int pending;
            private int send;

            public int getPending() {
                return pending;
            }

            public int getSend() {
                return send;
            }
        }
    }
}
