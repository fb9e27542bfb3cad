/*
 * Pulls login names out of mixed lists in list order, skipping any entry that is not a
 * UserListBean.bean. A null list throws NullPointerException.
 */
package com.syvalio.community.ui.helper;

import com.syvalio.community.api.bean.UserListBean;

import java.util.ArrayList;
import java.util.List;

public class UserListFilter {

    public static ArrayList<String> extractLoginNames(List list) {
        ArrayList<String> loginNames = new ArrayList<>();
        for (Object o: list){
            if (o instanceof UserListBean.bean){
                loginNames.add(((UserListBean.bean)o).getLoginName());
            }
        }
        return loginNames;
    }

    public static ArrayList<String> extractManagerLoginNames(List list, int role) {
        ArrayList<String> loginNames = new ArrayList<>();
        for (Object o: list){
            if (o instanceof UserListBean.bean){
                UserListBean.bean bean = (UserListBean.bean)o;
                // Only a role argument of 2 collects anything, and then only members whose own
                // role is 1 or 2. Any other role argument yields an empty list.
                if (role == 2) {
                    if (bean.getRole() == 1 || bean.getRole() == 2){
                        loginNames.add(bean.getLoginName());
                    }
                }
            }
        }
        return loginNames;
    }
}
