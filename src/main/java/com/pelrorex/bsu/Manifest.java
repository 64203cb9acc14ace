package com.pelrorex.bsu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String bsu = "getui.permission.GetuiService.com.sports.bsu";
  }
}
