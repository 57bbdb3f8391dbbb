/*
 * Read-only holder for the inward list reply: a success flag and results holding two lists, one of
 * pending inwards and one of inwards sent today. Each entry is just a receiver name and a mobile
 * number.
 */
package com.elletra.ctrunk.ApiResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response of "inwards/list": inwards whose SMS is pending (marked) and sent today. The beans are
 * Serializable because the fragments pass the lists in a Bundle.
 */
public class InwardListResponse {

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
         * Inwards whose SMS is still pending.
         */
        private List<InwardMarkedListBean> inwardMarkedList;
        /**
         * Inwards whose SMS went out today.
         */
        private List<InwardSendSMSListBean> inwardSendSMSList;

        public List<InwardMarkedListBean> getInwardMarkedList() {
            return inwardMarkedList;
        }

        public List<InwardSendSMSListBean> getInwardSendSMSList() {
            return inwardSendSMSList;
        }

        /**
         * Same two fields as InwardSendSMSListBean, field for field; the two stay separate types,
         * one for each list.
         */
        public static class InwardMarkedListBean implements Serializable {

            private String receiver;
            private String mobile;

            public String getReceiver() {
                return receiver;
            }

            public String getMobile() {
                return mobile;
            }
        }

        public static class InwardSendSMSListBean implements Serializable {

            private String receiver;
            private String mobile;

            public String getReceiver() {
                return receiver;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
