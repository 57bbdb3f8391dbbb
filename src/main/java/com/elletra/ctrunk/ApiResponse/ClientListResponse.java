/*
 * Read-only holder for the client list reply: a success flag and results wrapping a list of
 * clients, each with a name, a first phone number and a type, all as strings.
 */
package com.elletra.ctrunk.ApiResponse;

import java.util.List;

/**
 * Response of "clients/list": clients welcomed in the month of the requested date.
 */
public class ClientListResponse {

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
         * getClientList hands out this list itself rather than a copy, so a caller that edits it
         * changes this object too.
         */
        private List<ClientListBean> clientList;

        public List<ClientListBean> getClientList() {
            return clientList;
        }

        public static class ClientListBean {

            private String client_name;
            private String phone1;
            private String type;

            public String getClient_name() {
                return client_name;
            }

            public String getPhone1() {
                return phone1;
            }

            public String getType() {
                return type;
            }
        }
    }
}
