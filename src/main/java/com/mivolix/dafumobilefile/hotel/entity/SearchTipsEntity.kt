/*
 * Holds one search tip as non-null text.
 */
package com.mivolix.dafumobilefile.hotel.entity

class SearchTipsEntity(var tips: String)
