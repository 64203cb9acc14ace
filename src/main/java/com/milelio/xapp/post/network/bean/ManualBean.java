/*
 * Holds a list of Manual entries under the field manal. The getter and setter pass the stored
 * reference through unchanged.
 */
package com.milelio.xapp.post.network.bean;

import java.util.List;

public class ManualBean {

  private List<Manual> manal;

  public List<Manual> getManal() {
    return manal;
  }

  public void setManal(List<Manual> manal) {
    this.manal = manal;
  }
}
