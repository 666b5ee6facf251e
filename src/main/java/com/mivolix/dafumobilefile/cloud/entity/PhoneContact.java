package com.mivolix.dafumobilefile.cloud.entity;

/**
 * A contact of the phone's address book, under the name that the cloud screens import.
 */
public class PhoneContact extends com.f598.www.lib.contact.PhoneContact {
}
