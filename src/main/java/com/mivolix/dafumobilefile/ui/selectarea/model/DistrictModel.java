package com.mivolix.dafumobilefile.ui.selectarea.model;

/**
 * A district under the name that some screens import.
 */
public class DistrictModel extends com.mivolix.dafumobilefile.selectarea.model.DistrictModel {
}
