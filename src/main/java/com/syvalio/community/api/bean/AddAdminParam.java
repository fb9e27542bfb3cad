/*
 * Request body holding a name and a nested prop group with session, account, community, team, type
 * and a list of login names. All values are set through constructors, and no getters or setters
 * are defined.
 */
package com.syvalio.community.api.bean;

import java.util.List;

public class AddAdminParam {

    private String name;

    public AddAdminParam(String name,prop prop) {
        this.name = name;
        // prop is declared after the constructor, but it is an ordinary instance field, so the
        // order of declaration does not matter.
        this.prop=prop;
    }

    private prop prop;


    public static class prop{

        private String sessionId;
        private String account;
        private String communityId;
        private List<String> loginName;
        private String type;
        private String teamId;

        /**
         * The loginName list reference is stored as passed, so the caller's later changes to that
         * list show up here.
         */
        public prop(String sessionId, String account, String communityId, List<String>loginName,String type, String teamId) {
            this.sessionId = sessionId;
            this.account = account;
            this.communityId = communityId;
            this.loginName = loginName;
            this.type = type;
            this.teamId = teamId;
        }

    }


}
