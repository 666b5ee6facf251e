package com.mivolix.dafumobilefile.person.entity;

/**
 * One entry of LogisticsInfo's list of tracking steps. No screen reads its fields: the tracking
 * screen shows LogisticsInfoEntity instead.
 */
public class LogInfoList {
}
