/*
 * Read-only holder for the login reply: a success flag, then results holding the user and a list
 * of centers. The user carries a slug, a token, the branch's numeric id and a branch block with
 * name, city and contact number. Each center is an id and a name.
 */
package com.elletra.ctrunk.Model;

import java.util.List;

/**
 * Response of "login": the user with its branch, and the branch's origins (centers).
 */
public class LoginResponse {

    private boolean success;
    private ResultsBean results;

    public boolean isSuccess() {
        return success;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        private UserBean user;
        /**
         * The branch's origins, each a numeric id and a name.
         */
        private List<CentersBean> centers;

        public UserBean getUser() {
            return user;
        }

        public List<CentersBean> getCenters() {
            return centers;
        }

        public static class UserBean {

            private String slug;
            /**
             * Session token issued at login.
             */
            private String token;
            /**
             * The branch id comes as a plain number next to the nested branch block, which holds
             * only name, city and contact number.
             */
            private int branch_id;
            private BranchBean branch;

            public String getSlug() {
                return slug;
            }

            public String getToken() {
                return token;
            }

            public int getBranch_id() {
                return branch_id;
            }

            public BranchBean getBranch() {
                return branch;
            }

            public static class BranchBean {

                private String name;
                private String city;
                private String contact_no;

                public String getName() {
                    return name;
                }

                public String getCity() {
                    return city;
                }

                public String getContact_no() {
                    return contact_no;
                }
            }
        }

        public static class CentersBean {

            /**
             * Numeric here, while other replies give an origin id as text (BarcodeDetailResponse
             * origin, ReceiverListResponse city), so comparing them needs a conversion such as
             * String.valueOf.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
