package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** The user as the hotel's "mine" page shows them. */
public class MineEntity implements Serializable {
    public String headImage = "";
    public String userName = "";
    public String rebateAmount = "";
    public String accountBalance = "";
}
