package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** The user's security settings: their phone number, and state (whether real-name checked). */
public class SecurityModule implements Serializable {
    public String phoneNumber = "";
    public int state;

    public int getState() {
        return state;
    }
}
