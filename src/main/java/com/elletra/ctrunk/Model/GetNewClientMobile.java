/*
 * Read-only holder for the pending client SMS reply: a success flag and results wrapping a list of
 * new clients, each with a numeric id, a branch name and a mobile number.
 */
package com.elletra.ctrunk.Model;

import java.util.List;

/**
 * Response of "clients/pending-sms": new clients of the branch still waiting for the welcome SMS.
 */
public class GetNewClientMobile {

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
         * Handed out as is by getClients, not copied.
         */
        private List<ClientsBean> clients;

        public List<ClientsBean> getClients() {
            return clients;
        }

        public static class ClientsBean {

            /**
             * Numeric id of the client row.
             */
            private int id;
            private String branch_name;
            private String mobile;

            public int getId() {
                return id;
            }

            public String getBranch_name() {
                return branch_name;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
