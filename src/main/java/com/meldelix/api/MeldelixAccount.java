/*
 * Declares only a public constant with the tag string "MeldelixAccount".
 */
package com.meldelix.api;

public class MeldelixAccount {

    public static final String TAG = "MeldelixAccount";
}
