/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class.
 */
package com.briletia.uhelp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.briletia.uhelp.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="com.briletia.uhelp.permission.RECEIVE_ADM_MESSAGE";
  }
}
