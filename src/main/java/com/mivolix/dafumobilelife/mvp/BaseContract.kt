/*
 * Empty marker interface that is deprecated and declares no members.
 */
package com.mivolix.dafumobilelife.mvp

@Deprecated(message = "没卵用")
interface BaseContract
