/*
 * A process-wide singleton holding one int. The field is volatile, so a value set on one thread is
 * seen by reads on other threads.
 */
package com.selrivex.devkit.session;

/**
 * The state of this process's session: 1 once the start screen has let the user in. It lives in memory only,
 * so a process that the system recreated starts again at 0.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    private volatile int state;

    public static UserSession getInstance() {
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
