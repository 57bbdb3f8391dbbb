/*
 * Read-only holder for one page of receivers: a success flag, then results, then an account block
 * holding the next page's URL and this page's rows. Each row carries an id, name, mobile, city (an
 * origin id as text), an image name and a path.
 */
package com.elletra.ctrunk.ApiResponse;

import java.util.List;

/**
 * Response of "receivers/list": one page of the branch's receivers. next_page_url ends with
 * "?page=N" while more pages remain, else it is null.
 */
public class ReceiverListResponse {

    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        private AccountReceiversBean accountReceivers;

        public AccountReceiversBean getAccountReceivers() {
            return accountReceivers;
        }

        public static class AccountReceiversBean {

            /**
             * Example: while more pages remain this ends with "?page=N" for the page to fetch
             * next, and on the last page it is null, so a null here means there is nothing more to
             * load.
             */
            private String next_page_url;
            private List<DataBean> data;

            public String getNext_page_url() {
                return next_page_url;
            }

            /**
             * Only the rows of this page, not the whole receiver list.
             */
            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {

                /**
                 * Numeric here, while ReceiverAccountModel keeps the id as a String.
                 */
                private int id;
                private String name;
                private String mobile;
                // origin id as text
                private String city;
                /**
                 * image_name and path come as two separate strings; ReceiverAccountModel keeps a
                 * single imagePath.
                 */
                private String image_name;
                private String path;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getCity() {
                    return city;
                }

                public String getImage_name() {
                    return image_name;
                }

                public String getPath() {
                    return path;
                }
            }
        }
    }
}
