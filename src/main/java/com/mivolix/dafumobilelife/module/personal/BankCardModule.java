package com.mivolix.dafumobilelife.module.personal;

import java.io.Serializable;
import java.util.List;

/** BankCardModule as the screens read it; the JSON keys are the field names. */
public class BankCardModule implements Serializable {
}
