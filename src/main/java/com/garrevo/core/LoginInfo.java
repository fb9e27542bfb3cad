/*
 * Holds one user's login, server and profile settings as public fields. toString builds a one-line
 * dump of most of them.
 */
package com.garrevo.core;

public class LoginInfo
{
    public String userId = ""; // 用户ID
    public String roles = ""; // 角色
    public int sortLevel = 10000; // 排序级别
    public String loginName = ""; // 登陆名
    public String userName = ""; // 用户名
    public String password = ""; // 密码
    public String serverId = ""; // server ID
    /**
     * syncMode, token and wssAddress start null, while the other strings start empty.
     */
    public String syncMode;
    public String serverName = ""; // 服务器名
    /**
     * 6660 is used until another server port is assigned.
     */
    public int serverPort = 6660; // 服务器端口
    public String companyName = ""; // 公司名称
    public boolean enableWifi = false; // 是否启用wifi
    public String serverTime = ""; // 服务器时间
    public long serverMillis = 0; // 时间
    public long serverFlag = 0;
    public String note = "";
    public String pic = ""; // 用户头像
    public boolean active;
    public String token;
    public int clientFlag;
    public String avServer = "";
    public int heartbeatPort;
    public String wssAddress;

    @Override
    public String toString() {
        // The labels differ from the field names (m_strUserID for userId). The dump leaves out
        // syncMode, active, token, clientFlag, avServer, heartbeatPort and wssAddress.
        return "IMLoginInfo{" +
                "m_strUserID='" + userId + '\'' +
                ", m_strLoginName='" + loginName + '\'' +
                ", m_strUserName='" + userName + '\'' +
                ", m_nSortLevel=" + sortLevel +
                ", m_strPassWord='" + password + '\'' +
                ", m_serverID='" + serverId + '\'' +
                ", m_serverName='" + serverName + '\'' +
                ", m_serverPort=" + serverPort +
                ", m_companyName='" + companyName + '\'' +
                ", m_bEnableWifi=" + enableWifi +
                ", m_strServerTime='" + serverTime + '\'' +
                ", m_serverMillis=" + serverMillis +
                ", m_strNote='" + note + '\'' +
                ", m_strRoles='" + roles + '\'' +
                ", m_nServerFlag=" + serverFlag +
                ", m_strPic='" + pic + '\'' +
                '}';
    }
}
