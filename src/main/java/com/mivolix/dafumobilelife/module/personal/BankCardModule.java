package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;

/** A bank card of the user. */
public class BankCardModule implements Serializable {
}
