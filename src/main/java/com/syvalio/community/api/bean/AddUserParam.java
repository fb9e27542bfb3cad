/*
 * Request body like the admin one, but its nested prop carries only session, account, team and
 * login names. Values are fixed at construction and have no accessors.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class AddUserParam {

    private String name;

    public AddUserParam(String name,prop prop) {
        this.name = name;
        this.prop=prop;
    }

    private prop prop;


    public static class prop{

        private String sessionId;
        private String account;
        private String teamId;
        private List<String> loginName;

        /**
         * The loginName list is kept by reference, not copied.
         */
        public prop(String sessionId, String account, String teamId, List<String> loginName) {
            this.sessionId = sessionId;
            this.account = account;
            this.teamId = teamId;
            this.loginName = loginName;
        }
    }


}
